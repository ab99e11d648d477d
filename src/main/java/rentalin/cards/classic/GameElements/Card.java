package rentalin.cards.classic.GameElements;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import rentalin.cards.classic.GameHelpers.AssetLoader;

/**
 * One card on the table. The face is cut from the deck sheet: column = number ordinal, row =
 * colour ordinal. Ordinals travel in NetworkMessage, so the enum orders must not change.
 */
public class Card extends Sprite {

	public enum CardColor {
		RED, YELLOW, GREEN, BLUE, WILD;

		public static final CardColor[] colors = values();
	}

	public enum Number {
		ZERO, ONE, TWO, THREE, FOUR, FIVE, SIX, SEVEN, EIGHT, NINE, SKIP, REVERSE, PLUS_TWO, COLOR_CHANGE, PLUS_FOUR;

		public static final Number[] numbers = values();
	}

	public final CardColor color;
	public final Number number;

	private TextureRegion face, back;

	public Card(CardColor color, Number number, AssetLoader assets) {
		this.color = color;
		this.number = number;
		Texture sheet = assets.assetManager.get(AssetLoader.deckAsset);
		int width = sheet.getWidth() / Number.numbers.length;
		int height = sheet.getHeight() / CardColor.colors.length;
		face = new TextureRegion(sheet, number.ordinal() * width, color.ordinal() * height, width, height);
		back = new TextureRegion(assets.assetManager.get(AssetLoader.unoBackAsset));
		setRegion(face);
		// 70 wide fits the 65-unit margins of the bottom hand's background in GameTableRenderer.
		setSize(70, 105);
		setOriginCenter();
	}

	public void turnFaceUp() {
		setRegion(face);
	}

	public void turnFaceDown() {
		setRegion(back);
	}

	/**
	 * True for the same colour, the same number, or a wild card played on this one.
	 */
	public boolean accepts(Card card) {
		return card.color == color || card.number == number || card.color == CardColor.WILD;
	}
}
