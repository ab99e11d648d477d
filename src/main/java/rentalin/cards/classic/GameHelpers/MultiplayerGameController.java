/*
 * Runs a networked round from incoming messages. receive deserializes the bytes, and
 * dispatchMessage routes them by id to handlers that move cards between the draw pile, hands and
 * discard pile, start turns, set the colour, clear uno flags or end the game. Card moves carry a
 * sequence number; one that arrives early waits in pendingMessages until expectedSequence reaches
 * it, and each handled move replays the next waiting one. Local actions are sent to every pile's
 * connection id. A play and a colour choice also change local state at once, and a play then
 * blocks further plays through awaitingAck until a turn-start message arrives. update counts
 * turnTimer down and resends ready messages until the deal arrives.
 */
package rentalin.cards.classic.GameHelpers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;

import java.util.ArrayList;

import rentalin.cards.classic.GameElements.Card;
import rentalin.cards.classic.GameElements.Deck;
import rentalin.cards.classic.GameElements.Player;
import rentalin.cards.classic.Utilities.MessageSerializer;
import rentalin.cards.classic.Utilities.NetworkMessage;

public class MultiplayerGameController extends BaseGameController {
    private final String tag = "AbstractGameController";
    private Player winner = null;

    /**
     * Set after a local play is sent and cleared only by handleTurnStart. While it is set, local
     * plays are refused and incoming plays are buffered.
     */
    private boolean awaitingAck = false;
    /**
     * Counts ready resends made before the deal. It is never lowered, and seven resends set
     * disconnected.
     */
    private int turnTimeouts = 0;
    /**
     * The sequence number the next card-move message must carry. It is advanced by each handled
     * move and by each local play.
     */
    private int expectedSequence = 0;
    /**
     * Card moves that arrived ahead of expectedSequence, kept in arrival order.
     */
    private ArrayList<NetworkMessage> pendingMessages;

    public MultiplayerGameController(Camera camera, ArrayList<Player> piles, AssetLoader assets) {
        super(camera, piles, assets);
        // Each pile is sent the local connection id once here; update repeats this until the deal
        // arrives.
        for (int i = 0; i < piles.size(); i++) {
            piles.get(i).sendReady(localPile.connectionId);
        }
        pendingMessages = new ArrayList<NetworkMessage>();
    }

    /**
     * Returns the first index whose card matches both colour and number, or -1 for a null pile or
     * no match. A Player is passed here as a Deck.
     */
    private int indexOfCard(Deck pile, Card.CardColor color, Card.Number number) {
        if (pile != null) {
            for (int i = 0; i < pile.size(); i++) {
                if (pile.getCard(i).color == color && pile.getCard(i).number == number) {
                    return i;
                }
            }
        }
        return -1;
    }

    // message handlers
    private void handleMoveToPlayer(Card.CardColor color, Card.Number number, String senderConnectionId, NetworkMessage message) {
        // An early message is buffered. An on-time one advances expectedSequence even when the
        // card or sender is not found, so later moves still proceed. Example: with 4 expected,
        // message 6 waits. Message 4 is then handled, and since 5 has not arrived nothing is
        // replayed. When 5 comes, it is handled and 6 is replayed.
        if (message.sequence == expectedSequence) {
            Gdx.app.log(tag, "Move card to player: " + color + ", " + number + " : "+ senderConnectionId);
            int index = indexOfCard(drawPile, color, number);
            Player player = findPile(senderConnectionId);
            if (index != -1 && player != null) {
                player.addCard(drawPile.removeCardAt(index));
                assets.sounds.stopSound(clickSound);
                refillDrawPile();
            }
            expectedSequence++;
            processPendingMessages();
        }
        else pendingMessages.add(message);
    }

    private void handleMoveToPlayDeck(Card.CardColor color, Card.Number number, NetworkMessage message) {
        if (message.sequence == expectedSequence) {
            Gdx.app.log(tag, "Move card to play deck: " + color + ", " + number);
            int index = indexOfCard(drawPile, color, number);
            if (index != -1){
                Card card = drawPile.removeCardAt(index);
                discardPile.addCard(card);
                refillDrawPile();
                // Only a move that reaches the discard pile marks the deal done. That stops
                // update's ready resends and lets local plays through.
                dealt = true;
            }
            expectedSequence++;
            processPendingMessages();
        }
        else pendingMessages.add(message);
    }

    private boolean hasValidColor(NetworkMessage message) {
        // Bounds the wire indexes before they are used to index the colour and number arrays.
        return message.cardColor >= 0 && message.cardColor < Card.CardColor.colors.length;
    }

    private boolean hasValidCard(NetworkMessage message) {
        return hasValidColor(message) && message.cardNumber >= 0 && message.cardNumber < Card.Number.numbers.length;
    }

    private void dispatchMessage(NetworkMessage message) {
        // Ids 0 to 2 move cards and are checked against those arrays first; a message failing the
        // check is dropped without advancing expectedSequence. Ids 3 to 7 act at once, outside the
        // sequence order, and any other id is ignored.
        switch (message.messageId) {
            case 0:
                if (hasValidCard(message)) {
                    handleMoveToPlayDeck(Card.CardColor.colors[message.cardColor], Card.Number.numbers[message.cardNumber], message);
                }
                break;
            case 1:
                if (hasValidCard(message)) {
                    handleMoveToPlayer(Card.CardColor.colors[message.cardColor], Card.Number.numbers[message.cardNumber], message.participantId, message);
                }
                break;
            case 2:
                if (hasValidCard(message)) {
                    handlePlayCard(Card.CardColor.colors[message.cardColor],Card.Number.numbers[message.cardNumber], message.participantId, message);
                }
                break;
            case 3:
                handleTurnStart(message.participantId);
                break;
            case 4:
                if (hasValidColor(message)) {
                    lastColor = Card.CardColor.colors[message.cardColor];
                    choosingColor = false;
                }
                break;
            case 5:
                choosingColor = true;
                break;
            case 6:
                handleUnoCall(message.participantId);
                break;
            case 7:
                handleGameEnd(message.participantId);
                break;
        }
    }

    /**
     * Unknown ids are ignored. A match clears awaitingAck, replays the messages buffered while it
     * was set, makes that pile current and restarts the timer at 1000.
     */
    private void handleTurnStart(String connectionId) {
        for (int i = 0; i < piles.size(); i++) {
            if (piles.get(i).connectionId.equals(connectionId)) {
                awaitingAck = false;
                // The buffer is replayed before currentPileIndex changes, so buffered plays are
                // applied while the previous pile is still current.
                processPendingMessages();
                currentPileIndex = i;
                choosingColor = false;
                turnTimer = 1000;
                assets.sounds.stopSound(clickSound);
                break;
            }
        }
    }

    /**
     * Looks up the sender's hand and the first matching card in it. A wild card sets lastColor to
     * WILD, restarts the timer at 1000 and opens the colour choice; an id-4 message later sets the
     * colour and closes it.
     */
    private void handlePlayCard(Card.CardColor color, Card.Number number, String senderConnectionId, NetworkMessage message) {
        // While awaitingAck is set, a play is buffered even when its sequence matches. awaitingAck
        // clears only on a turn-start message, which replays the buffer.
        if (message.sequence == expectedSequence && !awaitingAck) {
            Gdx.app.log(tag, "Move card from player to gameplay deck: " + color + ", " + number + " : "+ senderConnectionId);
            Player player = findPile(senderConnectionId);
            int index = indexOfCard(player, color, number);
            if (index != -1 && player != null) {
                Card card = player.getCard(index);
                if (card != null) {
                    // Reverse toggles clockwise only with more than two piles; with two, a reverse
                    // falls through to the wild check. Every card found goes to the discard pile.
                    if (card.number == Card.Number.REVERSE && piles.size() > 2) {
                        this.clockwise = !this.clockwise;
                    }
                    else if (card.color == Card.CardColor.WILD) {
                        lastColor = Card.CardColor.WILD;
                        turnTimer = 1000;
                        assets.sounds.stopSound(clickSound);
                        choosingColor = true;
                    }
                    discardPile.addCard(card);
                    player.removeCard(card);
                    assets.sounds.stopSound(clickSound);
                }
            }
            // An unknown sender or card still advances the sequence, as in the other move
            // handlers.
            expectedSequence++;
            processPendingMessages();
        }
        else pendingMessages.add(message);
    }
    /**
     * Clears the uno flag of the sending pile; an unknown id changes nothing.
     */
    private void handleUnoCall(String senderConnectionId) {
        Gdx.app.log(tag, "Player Saying Uno: "+ senderConnectionId);
        Player pile = findPile(senderConnectionId);
        if (pile != null) {
            pile.resetUnoFlag();
        }
    }
    /**
     * winner stays null for an unknown id, but finished is set either way.
     */
    private void handleGameEnd(String winnerId) {
        Gdx.app.log(tag, "Game Ended with winner: " + winnerId);
        winner = findPile(winnerId);
        finished = true;
    }
    // dispatches the buffered message whose sequence number is expected next
    private void processPendingMessages() {
        if (pendingMessages == null || pendingMessages.isEmpty()) return;
        // Dispatches at most one message per call. The handler it reaches calls back here after
        // advancing the sequence, which works through a run of consecutive numbers. A buffered
        // play that still meets awaitingAck is appended again and waits for the next turn start.
        for (int i = 0; i < pendingMessages.size(); i++) {
            if (pendingMessages.get(i).sequence == expectedSequence) {
                NetworkMessage next = pendingMessages.remove(i);
                dispatchMessage(next);
                return;
            }
        }
    }

    //players input
    @Override
    boolean playCardAt(int position) {
        boolean result = false;
        // A play needs the local player's turn, no pending colour choice, a completed deal, an
        // unfinished game and no unacknowledged play.
        if (getCurrentPile() != localPile || choosingColor || !dealt || isFinished() || awaitingAck) {
            Gdx.app.debug(tag, "PlayingCard: Can't Play Card");
        }
        else {
            if (canPlayCard(localPile.getCard(position))) {
                byte[] serialized;
                for (int i = 0; i < piles.size(); i++) {
                    // The message is rebuilt for each recipient from the card at position, which
                    // stays in the hand until the loop ends.
                    serialized = MessageSerializer.serialize(new NetworkMessage(256, localPile.getCard(position), localPile.connectionId));
                    assets.services.send(piles.get(i).connectionId, serialized);
                }
                // The local play uses up a sequence number, so the next incoming move must carry
                // the number after it.
                expectedSequence++;
                discardPile.addCard(localPile.getCard(position));
                localPile.removeCard(localPile.getCard(position));
                // The card has already moved locally without waiting for a reply. From here,
                // playCardAt refuses plays until handleTurnStart clears this flag.
                awaitingAck = true;
                result = true;
            }
        }
        return result;
    }
    @Override
    boolean chooseColor(Card.CardColor color) {
        // The colour is set and broadcast only under the turn conditions; otherwise nothing is
        // sent and false is returned.
        if (localPile == getCurrentPile() && choosingColor && !isFinished() && dealt) {
            lastColor = color;
            choosingColor = false;
        }
        else return false;
        Gdx.app.log(tag, "Color Selected On Color Selector : "+ color.name());
        byte[] serialized;
        for (int i = 0; i < piles.size(); i++) {
            serialized = MessageSerializer.serialize(new NetworkMessage(768, localPile.connectionId, color));
            assets.services.send(piles.get(i).connectionId, serialized);
        }
        return true;
    }
    @Override
    boolean claimUnoAgainst(Player pile) {
        // Sent with no turn or state check, carrying both the claimer's and the target's
        // connection id. The result is always true.
        byte[] serialized;
        for (int i = 0; i < piles.size(); i++) {
            serialized = MessageSerializer.serialize(new NetworkMessage(1280, localPile.connectionId, pile.connectionId));
            assets.services.send(piles.get(i).connectionId, serialized);
        }
        return true;
    }
    @Override
    boolean drawCard() {
        Gdx.app.log(tag, "Top Card of MainDeck Tapped by player");
        // Nothing is drawn locally; the hand changes only when an id-1 move message names this
        // pile. No turn check is made before sending.
        byte[] serialized;
        for (int i = 0; i < piles.size(); i++) {
            serialized = MessageSerializer.serialize(new NetworkMessage(512, localPile.connectionId));
            assets.services.send(piles.get(i).connectionId, serialized);
        }
        return true;
    }
    @Override
    boolean sayUno() {
        // Sent without any check. The local uno flag is reset only when an id-6 message names this
        // pile.
        byte[] serialized;
        for (int i = 0; i < piles.size(); i++) {
            serialized = MessageSerializer.serialize(new NetworkMessage(1024, localPile.connectionId));
            assets.services.send(piles.get(i).connectionId, serialized);
        }
        return true;
    }
    @Override
    boolean isAutoPlaying() {
        // Always false, so InputHandler reports a touch that hits nothing as unhandled.
        return false;
    }

    // game functions
    @Override
    public void receive(byte[] data) {
        NetworkMessage message = MessageSerializer.deserialize(data);
        // Data that cannot be decoded yields null and is only logged.
        if (message == null) {
            Gdx.app.log(tag, "RealTimeMessage received is null");
        }
        else {
            Gdx.app.log(tag, "RealTimeMessage received, ID: " + message.messageId);
            dispatchMessage(message);
        }
    }

    @Override
    public void update() {
        // One tick per call. handleTurnStart and handlePlayCard on a wild reset the timer to 1000.
        turnTimer--;
        if (!dealt) {
            // The timer drops by one per call, so an undrawn turn resets after 30 calls (1000 down
            // to 970). Seven resets set disconnected, and turnTimeouts is never reset here.
            if (turnTimer <= 970) {
                turnTimer = 1000;
                for (int i = 0; i < piles.size(); i++) {
                    piles.get(i).sendReady(localPile.connectionId);
                }
                turnTimeouts += 1;
                if (turnTimeouts >= 7) {
                    disconnected = true;
                }
            }
        }
        else if (turnTimer == 250){
            // Once dealt, the time-up sound starts on the single tick where the timer reaches 250,
            // which is 750 calls after a reset to 1000. The handle is kept so the handlers can
            // stop it.
            clickSound = assets.sounds.playSound(AssetLoader.timeUpSoundAsset);
        }
    }
    @Override
    public void pause() {

    }
    @Override
    public void resume() {

    }
    @Override
    public boolean isPaused() {
        return false;
    }
    @Override
    public Player getWinnerPile() {
        return winner;
    }
}
