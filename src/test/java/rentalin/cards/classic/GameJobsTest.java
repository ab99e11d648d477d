/*
 * Drives the started app through AppDriver by tapping buttons by text, actors or world points and
 * by stepping frames. It then checks the game controller, stats, settings, started intents, toasts
 * and dialogs. Each test calls AppDriver.start for its own app. startGame and win are shared
 * steps: one opens a game against the computer, the other ends it with a local win. In
 * changesAndKeepsSettings, a second AppDriver.start reads back what the first app stored.
 */
package rentalin.cards.classic;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import rentalin.cards.classic.GameElements.Card;
import rentalin.cards.classic.GameElements.Player;
import rentalin.cards.classic.GameHelpers.BaseGameController;
import rentalin.cards.classic.screens.MainMenuScreen;
import rentalin.cards.classic.screens.ResultScreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 2 to 7, each driven through the started app as a person uses it. */
@RunWith(RobolectricTestRunner.class)
public class GameJobsTest {

	/**
	 * Opens a game against the computer from the main menu. players is the text of a player-count
	 * button such as "2 Players", and the controller returned is the one on the table once the
	 * game is shown.
	 */
	private static BaseGameController startGame(AppDriver app, String players) {
		app.tap("Play with computer");
		app.tap(players);
		return app.table();
	}

	/** Ends the game with a win for the local player by a wild card that is its last. */
	private static void win(AppDriver app, BaseGameController game) {
		// playLast plays the card as the local player's final card. Waiting for ResultScreen keeps
		// callers from checking the result before that screen is up.
		app.playLast(game, new Card(Card.CardColor.WILD, Card.Number.COLOR_CHANGE, app.activity.game.assets));
		app.until(ResultScreen.class);
	}

	@Test
	public void playsAgainstTheComputer() {
		AppDriver app = AppDriver.start();
		BaseGameController game = startGame(app, "2 Players");
		// With two players, each hand is dealt 7 cards, one card starts the discard pile, and the
		// local player moves first.
		assertEquals(2, game.piles.size());
		assertEquals(7, game.piles.get(0).getCardCount());
		assertEquals(7, game.piles.get(1).getCardCount());
		assertEquals(1, game.discardPile.size());
		assertSame(game.localPile, game.getCurrentPile());

		// a wild card, tapped, then red picked on the colour selector
		Card wild = new Card(Card.CardColor.WILD, Card.Number.COLOR_CHANGE, app.activity.game.assets);
		game.localPile.addCard(wild);
		// A frame passes after the card joins the hand, so the screen takes it in before it is
		// tapped.
		app.frames(1);
		// Tapping the wild card puts it on the discard pile at once and opens the colour choice.
		app.tap(wild);
		assertSame(wild, game.discardPile.peekCard());
		assertTrue(game.isChoosingColor());
		app.frames(1);
		// The test picks a colour by tapping world point (380, 290); the asserts below show that
		// this picks red and hands the turn to the computer.
		app.tapWorld(380, 290);
		assertEquals(Card.CardColor.RED, game.getCurrentColor());
		Player computer = game.piles.get(1);
		assertSame(computer, game.getCurrentPile());

		// the computer plays or draws on its own, and the turn comes back
		app.awaitTurn(game);
		assertSame(game.localPile, game.getCurrentPile());
		// The computer acted if its hand is no longer 7 (it drew to 8 or played down to 6) or if
		// the wild no longer tops the discard pile.
		assertTrue(computer.getCardCount() != 7 || game.discardPile.peekCard() != wild);

		// a tap on the draw pile draws a card, which is played or the turn passes
		int cards = game.localPile.getCardCount() + game.discardPile.size();
		Card top = game.drawPile.peekCard();
		// The tap lands at an offset from the top card's position so that it hits that card.
		app.tapWorld(top.getX() + 35, top.getY() + 50);
		assertTrue(game.localPile.hasCard(top) || game.discardPile.peekCard() == top);
		assertEquals(cards + 1, game.localPile.getCardCount() + game.discardPile.size());
		// a drawn wild card that is played waits for its colour
		if (game.isChoosingColor())
			app.tapWorld(380, 290);

		win(app, game);
		// The result screen names the winner by the local player's name followed by " Won".
		assertTrue(app.texts().contains(game.localPile.name + " Won"));
	}

	@Test
	public void abandonsAGame() {
		AppDriver app = AppDriver.start();
		BaseGameController game = startGame(app, "3 Players");
		// Back during a game asks for confirmation and pauses the game while the question is up;
		// No resumes it.
		app.back();
		assertTrue(app.texts().contains("Are you sure want to abandon this game"));
		assertTrue(game.isPaused());
		app.tap("No");
		assertFalse(game.isPaused());
		app.back();
		// Confirming ends the game as an abandonment, which the result screen reports and the
		// stats count as a loss.
		app.tap("Yes");
		app.until(ResultScreen.class);
		assertTrue(app.texts().contains("You left the game"));
		assertEquals(1, app.activity.game.assets.stats.getLosses());
	}

	@Test
	public void resultScreenCountsSharesAndRates() {
		AppDriver app = AppDriver.start();
		// One win and no losses appear on the result screen as the running totals.
		win(app, startGame(app, "2 Players"));
		assertEquals(1, app.activity.game.assets.stats.getWins());
		assertTrue(app.texts().contains("Total Wins = 1, Losses = 0"));

		Application application = RuntimeEnvironment.getApplication();
		// With the storage permission granted, sharing starts a chooser whose inner send intent
		// carries a stream Uri ending in shareIMG.png.
		shadowOf(application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		app.tap("Share your score");
		Intent chooser = shadowOf(app.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		Uri png = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertTrue(png.getPath().endsWith("shareIMG.png"));

		// With the permission denied, sharing asks for it instead. Answering with -1, Android's
		// denied result, makes the app toast that it cannot share.
		shadowOf(application).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		app.tap("Share your score");
		assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(app.activity).getLastRequestedPermission().requestedPermissions[0]);
		app.activity.onRequestPermissionsResult(0, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{-1});
		assertEquals("Unable to share score", ShadowToast.getTextOfLatestToast());

		// Rating opens the market details link for this package. checkActivities(true) makes
		// Robolectric fail starts that nothing handles, so the same tap then falls back to a
		// toast.
		app.tap("Rate on Store");
		Intent store = shadowOf(app.activity).getNextStartedActivity();
		assertEquals("market://details?id=rentalin.cards.classic", store.getDataString());
		shadowOf(application).checkActivities(true);
		app.tap("Rate on Store");
		assertEquals(" unable to find market app", ShadowToast.getTextOfLatestToast());

		app.tap("Go to main menu");
		app.until(MainMenuScreen.class);
	}

	@Test
	public void changesAndKeepsSettings() {
		AppDriver app = AppDriver.start();
		// The settings button has no text, so it is read by name from the current screen's field
		// and tapped.
		app.tap(AppDriver.<com.badlogic.gdx.scenes.scene2d.Actor>field(app.screen(), "settingsButton"));
		app.tap("Change player name");
		// A frame lets the name prompt appear before it is read.
		app.frames(1);
		android.app.AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(prompt).getView()).setText("Alice");
		prompt.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
		// Two frames let the new name reach the greeting on the main menu.
		app.frames(2);
		assertTrue(app.texts().contains("Hi! Alice"));
		// Turning both toggles off stops the theme music at once.
		app.tap("Play music");
		app.tap("Play sound");
		com.badlogic.gdx.audio.Music theme = app.activity.game.assets.assetManager.get(rentalin.cards.classic.GameHelpers.AssetLoader.themeMusicAsset);
		assertFalse(theme.isPlaying());

		// A second app start reads the settings back, so the name and both switches must have been
		// stored, not kept only in memory.
		AppDriver again = AppDriver.start();
		assertEquals("Alice", again.activity.game.assets.settings.getPlayerName());
		assertFalse(again.activity.game.assets.settings.isMusicEnabled());
		assertFalse(again.activity.game.assets.settings.isSoundEnabled());
	}

	@Test
	public void showsAchievements() {
		AppDriver app = AppDriver.start();
		// Stats are set directly rather than by playing, and settle lets the achievements screen
		// show them.
		app.activity.game.assets.stats.setWins(3);
		app.activity.game.assets.stats.setLosses(2);
		app.tap(AppDriver.<com.badlogic.gdx.scenes.scene2d.Actor>field(app.screen(), "achievementsButton"));
		app.settle();
		assertTrue(app.texts().contains("Total wins: 3"));
		assertTrue(app.texts().contains("Total losses: 2"));
	}

	@Test
	public void exitsAfterAsking() {
		AppDriver app = AppDriver.start();
		app.tap(AppDriver.<com.badlogic.gdx.scenes.scene2d.Actor>field(app.screen(), "exitButton"));
		app.tap("No");
		// Declining keeps the activity running. The back key then raises the question again, and
		// Yes finishes the activity.
		assertFalse(app.activity.isFinishing());
		app.back();
		app.tap("Yes");
		assertTrue(app.activity.isFinishing());
	}
}
