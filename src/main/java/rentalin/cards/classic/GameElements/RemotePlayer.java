/*
 * Each overridden hook builds a NetworkMessage from a numeric type code and a payload, then
 * serializes it with MessageSerializer. Only the opening-card, card-drawn and card-played messages
 * carry messageCounter. It increments once per such message, so their sequence numbers run 0, 1, 2
 * across all three kinds together.
 */
package rentalin.cards.classic.GameElements;

import rentalin.cards.classic.GameHelpers.AssetLoader;
import rentalin.cards.classic.Utilities.MessageSerializer;
import rentalin.cards.classic.Utilities.NetworkMessage;

/**
 * Sends every game event to one remote connection as a serialized NetworkMessage, written through
 * assets.services.send under connectionId.
 */
public class RemotePlayer extends Player {

	/**
	 * Post-increment means the first card-carrying message goes out with 0.
	 */
	private int messageCounter = 0;

	public RemotePlayer(String name, AssetLoader assets, String clientID) {
		super(name, assets);
		// Set after super because the two-argument Player constructor leaves connectionId null.
		this.connectionId = clientID;
		this.secondaryTexture = assets.assetManager.get(AssetLoader.claimUnoAsset);

		// Starts inactive, unlike the base constructor's default of true.
		active = false;
	}

	@Override
	public void requestColorChoice() {
		assets.services.send(connectionId, MessageSerializer.serialize(new NetworkMessage(5)));
	}

	@Override
	public void sendTurnStart(String participantId) {
		assets.services.send(connectionId, MessageSerializer.serialize(new NetworkMessage(3, participantId)));
	}

	@Override
	public void sendColorChoice(Card.CardColor color) {
		assets.services.send(connectionId, MessageSerializer.serialize(new NetworkMessage(4, color)));
	}

	@Override
	public void sendOpeningCard(Card card) {
		assets.services.send(connectionId, MessageSerializer.serialize(new NetworkMessage(0, card, messageCounter++)));
	}

	@Override
	public void sendCardDrawn(Card card, String participantId) {
		assets.services.send(connectionId, MessageSerializer.serialize(new NetworkMessage(1, card, participantId, messageCounter++)));
	}

	@Override
	public void sendUnoCall(String participantId) {
		assets.services.send(connectionId, MessageSerializer.serialize(new NetworkMessage(6, participantId)));
	}

	@Override
	public void sendCardPlayed(Card card, String participantId) {
		assets.services.send(connectionId, MessageSerializer.serialize(new NetworkMessage(2, card, participantId, messageCounter++)));
	}

	@Override
	public void sendGameStarting() {
		assets.services.send(connectionId, MessageSerializer.serialize(new NetworkMessage(8)));
	}

	@Override
	public void sendGameEnd(String winnerId) {
		assets.services.send(connectionId, MessageSerializer.serialize(new NetworkMessage(7, winnerId)));
	}

	@Override
	public void sendReady(String participantId) {
		// Carries only the participant id and its own type code, with no counter attached.
		assets.services.send(connectionId, MessageSerializer.serialize(new NetworkMessage(1536, participantId)));
	}
}
