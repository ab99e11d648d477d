/*
 * Holds the turn state shared by card-game controllers: the player piles, the draw and discard
 * decks, whose turn it is, the play direction, the color chosen for a wild card and a turn timer.
 * Subclasses supply the moves, such as playing, drawing, choosing a color and calling or claiming
 * uno, along with the per-frame update and pausing. This class answers the rule checks that they
 * and the screens rely on, such as whether a card may be played and what the current color is.
 * refillDrawPile recycles the discard pile when the draw pile runs low.
 */
package rentalin.cards.classic.GameHelpers;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Camera;

import java.util.ArrayList;

import rentalin.cards.classic.GameElements.Card;
import rentalin.cards.classic.GameElements.ColorSelector;
import rentalin.cards.classic.GameElements.Deck;
import rentalin.cards.classic.GameElements.Player;

public abstract class BaseGameController {
    Sound clickSound;
    /**
     * A full turn is 1000, and getProgress maps the value to a percentage; for example, 250 gives
     * 25.0.
     */
    int turnTimer = 1000;
    int currentPileIndex = 0;
    boolean choosingColor = false;
    boolean finished = false;
    public boolean dealt = false;
    public boolean disconnected = false;
    public String statusText = "";
    Card.CardColor lastColor = Card.CardColor.WILD;
    public boolean clockwise = true;
    Camera camera;
    AssetLoader assets;
    public Player localPile;
    public ArrayList<Player> piles;
    public Deck drawPile;
    public Deck discardPile;
    public ColorSelector colorSelector;

    BaseGameController(Camera camera, ArrayList<Player> piles, AssetLoader assets) {
        this.camera = camera;
        this.assets = assets;
        // The first pile is taken as the local player's, so piles must be non-empty with the local
        // player at index 0.
        this.localPile = piles.get(0);
        this.piles = piles;
        drawPile = new Deck(Deck.createFullDeck(assets), assets);
        discardPile = new Deck(assets);
        colorSelector = new ColorSelector(assets);
    }

    /**
     * Returns the index of the first card that matches both color and number, or -1 when none
     * matches or the pile is null.
     */
    int indexOfCard(Player cardPile, Card.CardColor cColor, Card.Number cNumber) {
        if (cardPile != null) {
            for (int i = 0; i < cardPile.getCardCount(); ++i) {
                if (cardPile.getCard(i).color == cColor && cardPile.getCard(i).number == cNumber)
                    return i;
            }
        }
        return -1;
    }

    public Player getCurrentPile() {
        return piles.get(currentPileIndex);
    }

    Player findPile(String id) {
        for (int i = 0; i < piles.size(); i++) {
            if(piles.get(i).connectionId.equals(id))
                return piles.get(i);
        }

        return null;
    }

    public void receive(byte[] data) {

    }

    abstract boolean playCardAt(int n);

    abstract boolean chooseColor(Card.CardColor c);

    public boolean canPlayCard(Card card) {
        // A wild card on top accepts the chosen color or any wild card
        if (discardPile.peekCard().color == Card.CardColor.WILD) {
            // While lastColor is still WILD, meaning no color has been chosen yet, any card is
            // accepted. With red chosen, a red or wild card passes and a blue one fails.
            return (card.color == lastColor) || (card.color == Card.CardColor.WILD) || (lastColor == Card.CardColor.WILD);
        }
        return discardPile.peekCard().accepts(card);
    }

    abstract boolean claimUnoAgainst(Player pile);

    public boolean isChoosingColor() {
        return choosingColor && piles.get(currentPileIndex) == localPile;
    }

    public abstract void update();

    public boolean isFinished() {
        return finished;
    }

    public abstract void pause();

    public abstract void resume();

    public abstract boolean isPaused();

    public Card.CardColor getCurrentColor() {
        // An empty discard pile reports WILD, and a wild card on top reports the chosen lastColor.
        return (discardPile.isEmpty()) ? Card.CardColor.WILD :
                (discardPile.peekCard().color == Card.CardColor.WILD ? lastColor : discardPile.peekCard().color);
    }

    public float getProgress() {
        return turnTimer * 100.0F / 1000.0F;
    }

    public abstract Player getWinnerPile();

    abstract boolean isAutoPlaying();

    abstract boolean sayUno();

    abstract boolean drawCard();

    void refillDrawPile() {
        // Keep the top card and shuffle the rest of the discard pile back into the draw pile
        if (drawPile.size() <= 6 && discardPile.size() > 1) {
            Card top = discardPile.drawCard();
            while (discardPile.size() > 0) {
                drawPile.addCard(discardPile.drawCard());
            }
            drawPile.shuffle();
            discardPile.addCard(top);
        }
    }
}
