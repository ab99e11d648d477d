/*
 * Checks the deck builder's card counts, the colour selector's select-then-tap confirmation at
 * four points of its wheel, and the computer player's colour choice through a listener that
 * refuses the first offer. Each test starts the app through AppDriver only to get its loaded
 * assets.
 */
package rentalin.cards.classic.GameElements;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import rentalin.cards.classic.AppDriver;
import rentalin.cards.classic.GameHelpers.AssetLoader;
import rentalin.cards.classic.Utilities.PlayerListener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The deck, the colour selector on the shipped images, and the computer's colour choice. */
@RunWith(RobolectricTestRunner.class)
public class CardsTest {

	@Test
	public void fullDeckHolds108Cards() {
		AssetLoader assets = AppDriver.start().activity.game.assets;
		ArrayList<Card> cards = Deck.createFullDeck(assets);
		assertEquals(108, cards.size());
		// Indexed by CardColor ordinal, so the five slots run RED, YELLOW, GREEN, BLUE, WILD.
		int[] perColor = new int[5];
		int zeros = 0, plusFours = 0;
		for (Card card : cards) {
			perColor[card.color.ordinal()]++;
			if (card.number == Card.Number.ZERO)
				zeros++;
			if (card.number == Card.Number.PLUS_FOUR)
				plusFours++;
		}
		// Four colours of 25 plus 8 wild cards make the 108 checked above; the 4 PLUS_FOUR cards
		// counted below are among those 8 wild ones.
		assertEquals("[25, 25, 25, 25, 8]", java.util.Arrays.toString(perColor));
		assertEquals(4, zeros);
		assertEquals(4, plusFours);
	}

	@Test
	public void colorSelectorReadsEachColourOnTheShippedImages() {
		ColorSelector selector = new ColorSelector(AppDriver.start().activity.game.assets);
		// Each point pairs by index with the colour below it, so (380, 290) must read RED and
		// (480, 190) GREEN.
		int[][] points = {{380, 290}, {480, 290}, {380, 190}, {480, 190}};
		Card.CardColor[] colors = {Card.CardColor.RED, Card.CardColor.YELLOW, Card.CardColor.BLUE, Card.CardColor.GREEN};
		for (int i = 0; i < points.length; i++) {
			selector.selectAt(points[i][0], points[i][1]);
			// Selecting alone must not confirm; only a tap on the selected point does.
			assertFalse(selector.confirmed);
			selector.tapAt(points[i][0], points[i][1]);
			assertTrue(selector.confirmed);
			assertEquals(colors[i], selector.selectedColor());
			// After selectedColor() is read, confirmed is false again, so each loop pass starts
			// unconfirmed.
			assertFalse(selector.confirmed);
		}
		// a second tap on another colour, or outside the wheel, confirms nothing
		selector.selectAt(380, 290);
		selector.tapAt(480, 190);
		assertFalse(selector.confirmed);
		selector.tapAt(100, 100);
		assertFalse(selector.confirmed);
	}

	@Test
	public void computerChoosesItsCommonestColourAndRetriesARefusedChoiceOnce() throws InterruptedException {
		AssetLoader assets = AppDriver.start().activity.game.assets;
		ComputerPlayer computer = new ComputerPlayer(assets);
		// RED and YELLOW tie at two cards each, GREEN has one and the wild card none of a colour;
		// the expected choice is YELLOW.
		Card.CardColor[] hand = {Card.CardColor.RED, Card.CardColor.RED, Card.CardColor.YELLOW,
				Card.CardColor.YELLOW, Card.CardColor.GREEN, Card.CardColor.WILD};
		for (Card.CardColor color : hand)
			computer.addCard(new Card(color, color == Card.CardColor.WILD ? Card.Number.PLUS_FOUR : Card.Number.ONE, assets));
		// The choice arrives off the test thread, so it is handed over through a queue and read
		// with timed polls.
		final BlockingQueue<Card.CardColor> chosen = new ArrayBlockingQueue<>(5);
		computer.addListener(new PlayerListener() {
			private int calls = 0;

			// refuses the first choice, as the rules do while the game is paused
			public boolean onChooseColor(Player player, Card.CardColor color) {
				chosen.offer(color);
				// False on the first call and true from the second on, so exactly one refusal is
				// seen.
				return ++calls > 1;
			}

			public boolean onSayUno(Player player) {
				return false;
			}

			public boolean onPass(Player player) {
				return false;
			}

			public boolean onDraw(Player player) {
				return false;
			}

			public boolean onClaimUno(Player player1, Player player2) {
				return false;
			}

			public boolean onPlayCard(Player player, Card card) {
				return false;
			}
		});
		computer.requestColorChoice();
		assertEquals(Card.CardColor.YELLOW, chosen.poll(8, TimeUnit.SECONDS));
		// resuming the game retries the refused choice once, however often it resumes
		awaitColorReady(computer);
		computer.onResume();
		// Two resumes in a row must still yield a single retried choice.
		computer.onResume();
		assertEquals(Card.CardColor.YELLOW, chosen.poll(4, TimeUnit.SECONDS));
		awaitColorReady(computer);
		computer.onResume();
		// Once a choice has been taken, a further resume must offer nothing within three seconds.
		assertNull(chosen.poll(3, TimeUnit.SECONDS));
	}

	/** Waits until the computer's scheduled colour choice has run to its end. */
	private static void awaitColorReady(ComputerPlayer computer) throws InterruptedException {
		// Reads the private flag by reflection through AppDriver.field, polling every 10 ms.
		while (!AppDriver.<Boolean>field(computer, "colorReady"))
			Thread.sleep(10);
	}
}
