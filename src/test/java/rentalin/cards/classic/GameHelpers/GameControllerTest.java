/*
 * Drives GameController directly with Seat players, making every move through the listener the
 * controller registers on each seat. deal() builds a fresh controller, runs update() until the
 * hands are dealt, then lays a red five so each test starts from a known top card. The tests then
 * check which plays are legal, how the turn moves, what action cards do, UNO calls and claims, and
 * the turn timer.
 */
package rentalin.cards.classic.GameHelpers;

import com.badlogic.gdx.graphics.OrthographicCamera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import rentalin.cards.classic.AppDriver;
import rentalin.cards.classic.GameElements.Card;
import rentalin.cards.classic.GameElements.Player;
import rentalin.cards.classic.Utilities.PlayerListener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The rules GameController applies to the players' moves. */
@RunWith(RobolectricTestRunner.class)
public class GameControllerTest {
    private AssetLoader assets;
    private GameController game;
    private Seat[] seats;

    /** A player whose moves the test makes through the listener the controller registers. */
    private static class Seat extends Player {
        /**
         * Null until the controller registers itself; every move below depends on it.
         */
        PlayerListener game;

        Seat(String id, AssetLoader assets) {
            // The id is passed as both of Player's first two arguments.
            super(id, id, assets);
        }

        @Override
        public void addListener(PlayerListener listener) {
            super.addListener(listener);
            game = listener;
        }

        /**
         * Adds the card to this hand and returns it, so a test can play that exact object later.
         */
        Card give(Card.CardColor color, Card.Number number) {
            Card card = new Card(color, number, assets);
            addCard(card);
            return card;
        }

        boolean play(Card card) {
            // Returns whether the controller accepted the play.
            return game.onPlayCard(this, card);
        }
    }

    /** Deals to the given number of seats and puts a red five on the discard pile. */
    private void deal(int players) {
        assets = AppDriver.start().activity.game.assets;
        ArrayList<Player> piles = new ArrayList<>();
        seats = new Seat[players];
        for (int i = 0; i < players; i++)
            piles.add(seats[i] = new Seat("s" + i, assets));
        game = new GameController(new OrthographicCamera(), piles, assets, false);
        // Three players give 22 update calls, after which the test expects dealt to be set and
        // seven cards in each hand.
        for (int i = 0; i < 7 * players + 1; i++)
            game.update();
        game.discardPile.addCard(new Card(Card.CardColor.RED, Card.Number.FIVE, assets));
    }

    @Test
    public void playDrawPassAndColourChoice() {
        deal(3);
        assertTrue(game.dealt);
        for (Seat seat : seats)
            assertEquals(7, seat.getCardCount());

        Card green = seats[0].give(Card.CardColor.GREEN, Card.Number.TWO);
        Card blueFive = seats[0].give(Card.CardColor.BLUE, Card.Number.FIVE);
        // A green two matches neither colour nor number of the red five.
        assertFalse(seats[0].play(green));
        // Seat 1 is refused because it is not its turn, even though red matches.
        assertFalse(seats[1].play(seats[1].give(Card.CardColor.RED, Card.Number.ONE)));
        // The blue five matches the red five by number and passes the turn to seat 1.
        assertTrue(seats[0].play(blueFive));
        assertSame(blueFive, game.discardPile.peekCard());
        assertFalse(seats[0].hasCard(blueFive));
        assertSame(seats[1], game.getCurrentPile());

        int cards = seats[1].getCardCount();
        // Passing is refused until the seat has drawn, and only one draw is allowed per turn.
        assertFalse(seats[1].game.onPass(seats[1]));
        assertTrue(seats[1].game.onDraw(seats[1]));
        assertFalse(seats[1].game.onDraw(seats[1]));
        assertEquals(cards + 1, seats[1].getCardCount());
        assertTrue(seats[1].game.onPass(seats[1]));
        assertSame(seats[2], game.getCurrentPile());

        assertTrue(seats[2].play(seats[2].give(Card.CardColor.WILD, Card.Number.COLOR_CHANGE)));
        // After a wild card the turn stays with the player until it picks a colour, and drawing is
        // refused meanwhile.
        assertSame(seats[2], game.getCurrentPile());
        assertFalse(seats[2].game.onDraw(seats[2]));
        // Only the seat that played the wild card may choose its colour.
        assertFalse(seats[1].game.onChooseColor(seats[1], Card.CardColor.GREEN));
        assertTrue(seats[2].game.onChooseColor(seats[2], Card.CardColor.GREEN));
        assertEquals(Card.CardColor.GREEN, game.getCurrentColor());
        assertSame(seats[0], game.getCurrentPile());
        // With green chosen on a wild top card, a red five is refused and the earlier green two is
        // now accepted.
        assertFalse(seats[0].play(seats[0].give(Card.CardColor.RED, Card.Number.FIVE)));
        assertTrue(seats[0].play(green));
    }

    @Test
    public void actionCardsSkipReverseAndMakeDraw() {
        deal(3);
        assertTrue(seats[0].play(seats[0].give(Card.CardColor.RED, Card.Number.SKIP)));
        // A skip from seat 0 jumps over seat 1 to seat 2.
        assertSame(seats[2], game.getCurrentPile());
        assertTrue(seats[2].play(seats[2].give(Card.CardColor.RED, Card.Number.REVERSE)));
        // The reverse makes play run backwards, so seat 1 follows seat 2.
        assertSame(seats[1], game.getCurrentPile());
        int cards = seats[0].getCardCount();
        assertTrue(seats[1].play(seats[1].give(Card.CardColor.RED, Card.Number.PLUS_TWO)));
        assertEquals(cards + 2, seats[0].getCardCount());
        // Seat 0 takes two cards and loses its turn, so play moves on backwards to seat 2.
        assertSame(seats[2], game.getCurrentPile());
        cards = seats[1].getCardCount();
        assertTrue(seats[2].play(seats[2].give(Card.CardColor.WILD, Card.Number.PLUS_FOUR)));
        assertEquals(cards + 4, seats[1].getCardCount());
        assertTrue(seats[2].game.onChooseColor(seats[2], Card.CardColor.BLUE));
        // Seat 1 took four cards and is skipped once the colour is chosen, so seat 0 plays next.
        assertSame(seats[0], game.getCurrentPile());

        // with two players a reverse gives the same player another turn
        deal(2);
        assertTrue(seats[0].play(seats[0].give(Card.CardColor.RED, Card.Number.REVERSE)));
        assertSame(seats[0], game.getCurrentPile());
        assertTrue(game.clockwise);
    }

    @Test
    public void unoIsSaidAndCaught() {
        deal(2);
        AppDriver.emptyHand(seats[0]);
        // Seat 0 keeps two cards and plays one, leaving the single card that makes hasUno true.
        seats[0].give(Card.CardColor.BLUE, Card.Number.ONE);
        assertTrue(seats[0].play(seats[0].give(Card.CardColor.RED, Card.Number.ONE)));
        assertTrue(seats[0].hasUno());
        assertFalse(seats[0].game.onClaimUno(seats[0], seats[0]));
        assertTrue(seats[1].game.onClaimUno(seats[1], seats[0]));
        // A caught UNO costs two cards, taking seat 0 from one card to three.
        assertEquals(3, seats[0].getCardCount());

        while (seats[1].getCardCount() > 1)
            seats[1].removeCard(seats[1].getCard(0));
        assertTrue(seats[1].hasUno());
        assertTrue(seats[1].game.onSayUno(seats[1]));
        assertFalse(seats[1].hasUno());
        // Saying UNO clears hasUno, so a later claim against that seat fails.
        assertFalse(seats[0].game.onClaimUno(seats[0], seats[1]));
    }

    @Test
    public void turnTimerDrawsAndPassesAndTheWinnerEndsTheGame() {
        deal(2);
        int cards = seats[0].getCardCount();
        for (int i = 0; i < 1000; i++)
            game.update();
        assertEquals(cards + 1, seats[0].getCardCount());
        assertSame(seats[1], game.getCurrentPile());
        assertEquals(100f, game.getProgress(), 0);

        // a colour choice left open is dropped at 0, and the +4's victim still loses its turn
        cards = seats[1].getCardCount();
        assertTrue(seats[1].play(seats[1].give(Card.CardColor.WILD, Card.Number.PLUS_FOUR)));
        for (int i = 0; i < 1001; i++)
            game.update();
        // The given +4 is played, so seat 1 ends with its earlier count; seat 0 is skipped, and
        // the turn returns to seat 1 with no colour chosen.
        assertEquals(cards, seats[1].getCardCount());
        assertSame(seats[1], game.getCurrentPile());
        assertEquals(Card.CardColor.WILD, game.getCurrentColor());

        assertNull(game.getWinnerPile());
        AppDriver.emptyHand(seats[1]);
        // Playing the last card ends the game at once, even with a wild card whose colour is never
        // chosen.
        assertTrue(seats[1].play(seats[1].give(Card.CardColor.WILD, Card.Number.COLOR_CHANGE)));
        assertTrue(game.isFinished());
        assertSame(seats[1], game.getWinnerPile());
        assertFalse(seats[1].game.onChooseColor(seats[1], Card.CardColor.RED));
    }
}
