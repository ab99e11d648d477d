/*
 * Drives the app, signed in or not, against the c_2 game-services classes. These create rooms on
 * the device, keep sent messages and hold a single static invitation listener. Tests play the
 * other side by calling c_2.i.deliver and withdraw or the room's status listener, and by answering
 * started activities with AppDriver.answer. They then check the screens, the open room in
 * c_2.k.room and the ad views.
 */
package rentalin.cards.classic;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.google.android.gms.games.c_2;
import com.google.android.gms.games.multiplayer.a_2;
import com.google.android.gms.games.multiplayer.f;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import rentalin.cards.classic.GameElements.RemotePlayer;
import rentalin.cards.classic.GameHelpers.BaseGameController;
import rentalin.cards.classic.GameHelpers.GameController;
import rentalin.cards.classic.GameHelpers.MultiplayerGameController;
import rentalin.cards.classic.Utilities.MessageSerializer;
import rentalin.cards.classic.Utilities.NetworkMessage;
import rentalin.cards.classic.screens.MainMenuScreen;
import rentalin.cards.classic.screens.ResultScreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Jobs 8 to 14 through the started app and the game-services, ads and permission stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class ServicesJobsTest {

	/**
	 * Only the room, the sent messages and the listener are reset; the last room config and any
	 * pending invitations stay as an earlier test left them.
	 */
	@Before
	public void clearServices() {
		c_2.k.sent.clear();
		c_2.k.room = null;
		c_2.i.listener = null;
	}

	@Test
	public void signsIn() {
		AppDriver app = AppDriver.start();
		app.tap("Play with friends");
		// Without sign-in, the friends button first asks to sign in. Yes signs in the device
		// account, and that success hides the spinner and registers an invitation listener.
		assertTrue(app.texts().contains("It seems you are not signed in."));
		app.tap("Yes");
		assertTrue(app.activity.game.assets.services.isSignedIn());
		assertFalse(AppDriver.<com.badlogic.gdx.scenes.scene2d.Actor>field(app.screen(), "spinner").isVisible());
		assertNotNull(c_2.i.listener);
		// Once signed in, the same button shows the player's own id.
		app.tap("Play with friends");
		assertTrue(app.texts().contains("Your games id is : " + app.activity.game.assets.services.getPlayerId()));
	}

	@Test
	public void playsWithFriends() {
		AppDriver app = AppDriver.signedIn();
		// createRoom opens a room with the host first and the named friend after it. The host's
		// piles are therefore the local player and then one RemotePlayer named after the friend.
		app.createRoom("friend-1");
		BaseGameController game = app.table();
		assertTrue(game instanceof GameController);
		assertEquals(2, game.piles.size());
		// The local pile's connection id must match the first room participant, and Rooms.a always
		// puts this player first.
		assertEquals(c_2.k.room.i().get(0).i(), game.localPile.connectionId);
		assertTrue(game.piles.get(1) instanceof RemotePlayer);
		assertEquals("friend-1", game.piles.get(1).name);

		AppDriver guest = AppDriver.signedIn();
		// deliver stores the invitation as pending and passes it to the listener. The guest
		// declines the popup and accepts the invitation from the inbox instead; Rooms.b then takes
		// it out of the pending map by its id.
		c_2.i.deliver(new a_2("invitation-1", new f("p-host", "Host", null, "host")));
		guest.tap("No");
		guest.tap("Play with friends");
		guest.tap("Accept game request");
		guest.answer(guest.started("com.google.android.gms.games.SHOW_INVITATIONS"), Activity.RESULT_OK,
				new Intent().putExtra("invitation", new a_2("invitation-1", new f("p-host", "Host", null, "host"))));
		guest.started("com.google.android.gms.games.SHOW_REAL_TIME_WAITING_ROOM");
		assertEquals("invitation-1", c_2.k.room.b());
		// The joining side gets a MultiplayerGameController rather than a GameController.
		assertTrue(guest.table() instanceof MultiplayerGameController);
	}

	@Test
	public void playsWithRandomPlayers() {
		AppDriver app = AppDriver.signedIn();
		app.tap("Online multiplayer");
		app.tap("4 Players");
		// For 4 players, the minimum and maximum auto-match counts are both 3 opponents. Rooms.a
		// adds this player plus auto-1 to auto-3, giving 4 participants and so 4 piles.
		assertEquals(3, c_2.k.config.autoMatchCriteria.getInt("min_automatch_players"));
		assertEquals(3, c_2.k.config.autoMatchCriteria.getInt("max_automatch_players"));
		app.started("com.google.android.gms.games.SHOW_REAL_TIME_WAITING_ROOM");
		assertEquals(4, app.table().piles.size());
	}

	@Test
	public void answersInvitations() {
		AppDriver app = AppDriver.signedIn();
		c_2.i.deliver(new a_2("invitation-2", new f("p-bob", "Bob", null, "bob")));
		app.settle();
		// settle lets the delivered invitation show its popup; withdrawing the invitation removes
		// both the pending entry and the popup.
		assertTrue(app.texts().contains("You got a game invitation from Bob"));
		c_2.i.withdraw("invitation-2");
		app.settle();
		assertFalse(app.texts().contains("You got a game invitation from Bob"));

		c_2.i.deliver(new a_2("invitation-3", new f("p-bob", "Bob", null, "bob")));
		// Yes joins at once, with no inbox step, and the waiting room follows.
		app.tap("Yes");
		assertEquals("invitation-3", c_2.k.room.b());
		app.started("com.google.android.gms.games.SHOW_REAL_TIME_WAITING_ROOM");
	}

	@Test
	public void endsNetworkedGamesOnDisconnection() {
		AppDriver app = AppDriver.signedIn();
		app.createRoom("friend-2");
		app.table();
		// Calling the status listener with only the room raises the connectivity dialog, and its
		// Exit ends the game as a disconnection.
		c_2.k.config.statusListener.d(c_2.k.room);
		app.settle();
		assertTrue(app.texts().contains("There is some connectivity issue with this game!"));
		app.tap("Exit");
		app.until(ResultScreen.class);
		assertTrue(app.texts().contains("You are disconnected"));
		app.tap("Go to main menu");

		app.until(MainMenuScreen.class);
		app.createRoom("friend-3");
		app.table();
		List<String> left = new ArrayList<>();
		// "p-friend-3" is the id that Rooms.a gives the invitee friend-3, so that opponent is
		// reported as gone. After Exit the room is left, so c_2.k.room ends up null.
		left.add("p-friend-3");
		c_2.k.config.statusListener.d(c_2.k.room, left);
		app.tap("Exit");
		app.until(ResultScreen.class);
		assertTrue(app.texts().contains("Your opponent left game"));
		assertNull(c_2.k.room);
	}

	@Test
	public void endsTheWaitingRoomOnMessage8() {
		AppDriver app = AppDriver.signedIn();
		// A NetworkMessage built from 8 reaches the app before the invitation is joined. With it,
		// cancelling the waiting room keeps the room open and still opens GameplayScreen.
		app.activity.game.onMessageReceived(MessageSerializer.serialize(new NetworkMessage(8)));
		c_2.i.deliver(new a_2("invitation-4", new f("p-ann", "Ann", null, "ann")));
		app.tap("Yes");
		ShadowActivity.IntentForResult waitingRoom = app.started("com.google.android.gms.games.SHOW_REAL_TIME_WAITING_ROOM");
		app.answer(waitingRoom, Activity.RESULT_CANCELED, null);
		assertNotNull(c_2.k.room);
		app.until("GameplayScreen");
	}

	@Test
	public void adsFollowTheScreens() {
		AppDriver app = AppDriver.start();
		View top = AppDriver.field(app.activity.game.assets.services.getAds(), "topBanner");
		View bottom = AppDriver.field(app.activity.game.assets.services.getAds(), "bottomBanner");
		// showProgress shows both banners after a frame, and hideProgress hides the top one again.
		app.activity.game.showProgress();
		app.frames(1);
		assertEquals(View.VISIBLE, top.getVisibility());
		assertEquals(View.VISIBLE, bottom.getVisibility());
		app.activity.game.hideProgress();
		app.frames(1);
		assertEquals(View.GONE, top.getVisibility());

		app.tap("Play with computer");
		app.tap("3 Players");
		app.table();
		// During a game only the top banner shows; on the result screen only the bottom one shows.
		assertEquals(View.VISIBLE, top.getVisibility());
		assertEquals(View.GONE, bottom.getVisibility());

		app.back();
		app.tap("Yes");
		app.until(ResultScreen.class);
		app.frames(1);
		assertEquals(View.VISIBLE, bottom.getVisibility());
		assertEquals(View.GONE, top.getVisibility());
		app.tap("Go to main menu");
		// Leaving the result screen shows the loaded interstitial as a dialog.
		Dialog interstitial = ShadowDialog.getLatestDialog();
		assertTrue(interstitial.isShowing());
		// the next interstitial is there once the first has been shown
		interstitial.dismiss();
		app.activity.game.assets.services.getAds().showInterstitial();
		// Each show of an interstitial makes a new dialog, so a different dialog that is showing
		// proves a second ad was loaded and shown.
		assertNotSame(interstitial, ShadowDialog.getLatestDialog());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void routesActivityPlumbing() {
		AppDriver app = AppDriver.signedIn();
		// With the listener cleared, stopping and starting the activity controller must register
		// it again, since start reports the sign-in state anew.
		c_2.i.listener = null;
		app.controller.stop();
		app.controller.start();
		assertNotNull(c_2.i.listener);

		app.tap("Play with friends");
		app.tap("Create new game");
		// Cancelling the opponent picker or the invitation inbox opens no room.
		app.answer(app.started("com.google.android.gms.games.SELECT_OPPONENTS"), Activity.RESULT_CANCELED, new Intent());
		assertNull(c_2.k.room);
		app.tap("Play with friends");
		app.tap("Accept game request");
		app.answer(app.started("com.google.android.gms.games.SHOW_INVITATIONS"), Activity.RESULT_CANCELED, new Intent());
		assertNull(c_2.k.room);

		ShadowActivity.IntentForResult waitingRoom = app.createRoom("friend-4");
		assertNotNull(c_2.k.room);
		// Answering the waiting room with result code 10005 leaves the room, which clears
		// c_2.k.room.
		app.answer(waitingRoom, 10005, null);
		assertNull(c_2.k.room);
	}
}
