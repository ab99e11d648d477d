/*
 * Base player holding a hand Deck, a list of PlayerListener callbacks, lazily built sprites and
 * the Uno flag. The empty send and on hooks do nothing here, and RemotePlayer and ComputerPlayer
 * override some of them. hasUno is true only when the hand holds one card and the flag has not
 * been reset since the hand last grew past one card.
 */
package rentalin.cards.classic.GameElements;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;

import rentalin.cards.classic.GameHelpers.AssetLoader;
import rentalin.cards.classic.Utilities.PlayerListener;
import rentalin.cards.classic.Utilities.TurnState;

public class Player {

	protected AssetLoader assets;

	public String name;
	public String connectionId;
	private Card lastCard;
	private Sprite secondarySprite;
	private Sprite playerSprite;
	Deck hand;
	ArrayList<PlayerListener> listeners;
	public boolean active;

	Texture playerTexture;
	Texture secondaryTexture;
	/**
	 * True means no Uno is pending. addCard clears it whenever the hand grows past one card, and
	 * resetUnoFlag sets it again.
	 */
	private boolean unoReset = true;

	public Player(String name, String connectionId, AssetLoader assets) {
		this.assets = assets;
		this.name = name;

		this.connectionId = connectionId;
		this.hand = new Deck(assets);
		this.listeners = new ArrayList<>();
		// Players start active; RemotePlayer switches this to false after construction.
		this.active = true;
	}

	public Player(String name, AssetLoader assets) {
		this(name, null, assets);
	}

	private boolean hasSingleCard() {
		return hand.size() == 1;
	}

	public Card getCard(int index) {
		return hand.getCard(index);
	}

	public void requestColorChoice() {
	}

	public void setSpritePosition(float x, float y) {
		getSprite().setPosition(x, y);
	}

	public void setTexture(Texture texture) {
		if (texture != null) {
			this.playerTexture = texture;
		}
	}

	public void sendTurnStart(String participantId) {
	}

	public void sendColorChoice(Card.CardColor color) {
	}

	public void sendOpeningCard(Card card) {
	}

	public void sendCardDrawn(Card card, String participantId) {
	}

	public void onTurnStart(TurnState state) {
	}

	public void addListener(PlayerListener listener) {
		this.listeners.add(listener);
	}

	public void onResume() {
	}

	/**
	 * Example: adding a card to a one-card hand makes size 2, so unoReset turns false, and hasUno
	 * becomes true once the hand is down to one card unless resetUnoFlag runs first. Sorting after
	 * the add means hand order no longer follows arrival, which is why lastCard records the added
	 * card.
	 */
	public void addCard(Card card) {
		hand.addCard(card);
		if (hand.size() > 1) {
			unoReset = false;
			hand.sortCards();
		}
		lastCard = card;
	}

	public void sendCardPlayed(Card card, String participantId) {

	}

	public void sendUnoCall(String participantId) {
	}

	public void checkUnoClaims(TurnState turnState) {
	}

	public void sendGameStarting() {
	}

	public boolean hasCard(Card card) {
		return hand.contains(card);
	}

	public void sendGameEnd(String winnerId) {
	}

	public int getCardCount() {
		return hand.size();
	}

	public void removeCard(Card card) {
		hand.removeCard(card);
	}

	public void sendReady(String participantId) {
	}

	public Card getLastCard() {
		return lastCard;
	}

	public void resetUnoFlag() {
		unoReset = true;
	}

	public boolean hasUno() {
		return hasSingleCard() && !unoReset;
	}

	public void onPause() {

	}

	/**
	 * Built on first use from playerTexture, falling back to the dragon icon. A later setTexture
	 * does not rebuild an existing sprite.
	 */
	public Sprite getSprite() {
		if(playerSprite == null){
			if (playerTexture == null)
				playerTexture = assets.assetManager.get(AssetLoader.dragonIconAsset);
			playerSprite = new Sprite(playerTexture);
			playerSprite.setSize(80, 80);
		}
		return playerSprite;
	}

	public Vector2 getPosition() {
		// Returns a new Vector2 each call, so changing it does not move the sprite.
		return new Vector2(getSprite().getX(), getSprite().getY());
	}

	public Sprite getSecondarySprite() {
		if(secondarySprite == null){
			// Falls back to sayUnoAsset only when no subclass set secondaryTexture; ComputerPlayer
			// and RemotePlayer both set the claim-Uno texture.
			if (secondaryTexture == null)
				secondaryTexture = assets.assetManager.get(AssetLoader.sayUnoAsset);
			secondarySprite = new Sprite(secondaryTexture);
		}
		return secondarySprite;
	}

}
