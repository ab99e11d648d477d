/*
 * Draws a 200x200 colour wheel sprite and turns touch points into a card colour by reading the
 * texel under the touch. selectAt highlights the hit colour by swapping the region to that
 * colour's texture and remembers the colour. tapAt sets confirmed only when a later touch hits the
 * same colour, and otherwise resets the highlight. selectedColor() returns the remembered colour
 * but also resets the region and clears confirmed, so reading it undoes the highlight.
 */
package rentalin.cards.classic.GameElements;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;

import rentalin.cards.classic.GameHelpers.AssetLoader;

public class ColorSelector extends Sprite {

	private Card.CardColor selectedColor;

	private Texture defaultTexture, yellowTexture, greenTexture, blueTexture, redTexture;

	public boolean confirmed = false;

	public ColorSelector(AssetLoader assets) {
		super(assets.assetManager.get(AssetLoader.normalSelectorAsset));

		defaultTexture = getTexture();

		yellowTexture = assets.assetManager.get(AssetLoader.yellowSelectorAsset);
		greenTexture = assets.assetManager.get(AssetLoader.greenSelectorAsset);
		blueTexture = assets.assetManager.get(AssetLoader.blueSelectorAsset);
		redTexture = assets.assetManager.get(AssetLoader.redSelectorAsset);

		this.setTexture(defaultTexture);

		this.setSize(200, 200);
		this.setPosition(330, 140);
	}

	private void resetRegion() {
		confirmed = false;
		setRegion(defaultTexture);
	}

	/**
	 * Returns null when the point lies outside the sprite or the texel matches none of the listed
	 * values. The point is made sprite-local, scaled to pixmap pixels and flipped in y because
	 * pixmap rows start at the top. Example: a 400-pixel-high pixmap with the sprite at y=140 and
	 * a touch at y=240 gives decY=100, then 400*(200-100)/200=200.
	 */
	private Card.CardColor detectColor(int x, int y) {
		if (this.getBoundingRectangle().contains(x, y)) {
			Texture texture = this.getTexture();

			int decX = (int) (x - this.getX()) + this.getRegionX();
			int decY = (int) (y - this.getY()) + this.getRegionY();

			if (!texture.getTextureData().isPrepared()) {
				texture.getTextureData().prepare();
			}
			// The pixmap is disposed only when disposePixmap reports that the caller owns it, so a
			// pixmap the texture data keeps is left alone.
			Pixmap pixmap = texture.getTextureData().consumePixmap();
			decX = decX * pixmap.getWidth() / (int) this.getWidth();
			decY = pixmap.getHeight() * ((int) this.getHeight() - decY) / (int) this.getHeight();
			Color colorAtPixel = new Color(pixmap.getPixel(decX, decY)); // gdx color with RGBA
			if (texture.getTextureData().disposePixmap()) pixmap.dispose();
			Gdx.app.debug("ColorSelector", "Selected hex : " + colorAtPixel.toString());

			// XOR of two equal ints is zero, so each test is an exact match on the packed bits
			// from toIntBits. Two values are accepted per colour, and any other value falls
			// through to null.
			if ((colorAtPixel.toIntBits() ^ 0xFFCC483F) == 0 || (colorAtPixel.toIntBits() ^ 0xFF9D332B) == 0) {
				return Card.CardColor.BLUE;
			} else if ((colorAtPixel.toIntBits() ^ 0xFF00F2FF) == 0 || (colorAtPixel.toIntBits() ^ 0xFF00CAD5) == 0) {
				return Card.CardColor.YELLOW;
			} else if ((colorAtPixel.toIntBits() ^ 0xFF4CB122) == 0 || (colorAtPixel.toIntBits() ^ 0xFF3E8E1C) == 0) {
				return Card.CardColor.GREEN;
			} else if ((colorAtPixel.toIntBits() ^ 0xFF241CED) == 0 || (colorAtPixel.toIntBits() ^ 0xFF1A10D1) == 0) {
				return Card.CardColor.RED;
			}
		}
		return null;
	}

	public Card.CardColor selectedColor() {
		resetRegion();
		return selectedColor;
	}

	/**
	 * A miss still resets the region but leaves selectedColor unchanged, so an earlier choice
	 * survives a touch outside the wheel.
	 */
	public void selectAt(int x, int y) {
		resetRegion();
		Card.CardColor newColor = detectColor(x, y);
		if (newColor != null) {
			switch (newColor) {
				case RED :
					setRegion(redTexture);
					break;
				case GREEN :
					setRegion(greenTexture);
					break;
				case BLUE :
					setRegion(blueTexture);
					break;
				case YELLOW :
					setRegion(yellowTexture);
					break;
				default :
					break;
			}
			selectedColor = newColor;

		}
	}

	/**
	 * A tap on any other colour, or outside the wheel, clears the highlight and confirmed but
	 * keeps selectedColor.
	 */
	public void tapAt(int x, int y) {
		Card.CardColor newColor = detectColor(x, y);
		if (newColor != null && newColor == selectedColor) {
			confirmed = true;
		} else {
			resetRegion();
		}
	}
}
