package rentalin.cards.classic;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.Screen;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import renderer.PhoneGL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts AndroidLauncher under Robolectric and plays the GL thread's part: frames, taps, BACK, and
 * what the current screen's stage shows.
 */
public class AppDriver {
	public final ActivityController<AndroidLauncher> controller;
	public final AndroidLauncher activity;
	public final AndroidGraphics graphics;
	private final View view;

	private AppDriver() {
		// Robolectric's MediaPlayer refuses data sources it knows nothing of.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(500, 0));
		controller = Robolectric.buildActivity(AndroidLauncher.class).setup();
		activity = controller.get();
		graphics = (AndroidGraphics) activity.getGraphics();
		view = graphics.getView();
		graphics.onSurfaceCreated(PhoneGL.GL, null);
		graphics.onSurfaceChanged(PhoneGL.GL, 800, 480);
	}

	/** Starts the app and runs frames until the main menu shows. */
	public static AppDriver start() {
		AppDriver app = new AppDriver();
		app.until(rentalin.cards.classic.screens.MainMenuScreen.class);
		return app;
	}

	public void frames(int count) {
		for (int i = 0; i < count; i++) {
			graphics.onDrawFrame(PhoneGL.GL);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Runs frames for the given real time, so actions such as a dialog's fade finish. */
	public void settle(long millis) {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			frames(1);
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	public void settle() {
		settle(500);
	}

	public Screen screen() {
		return activity.game.getScreen();
	}

	/** Runs frames until the screen is of the given class. */
	public <T> T until(Class<T> type) {
		return type.cast(until(type.getSimpleName()));
	}

	/** Runs frames until the screen's class has this simple name. */
	public Screen until(String name) {
		long end = System.currentTimeMillis() + 20000;
		while (!isShowing(name) && System.currentTimeMillis() < end)
			settle(20);
		if (!isShowing(name))
			fail("no " + name + ", screen is " + screen());
		return screen();
	}

	private boolean isShowing(String name) {
		return screen() != null && screen().getClass().getSimpleName().equals(name);
	}

	public Stage stage() {
		return field(screen(), "stage");
	}

	@SuppressWarnings("unchecked")
	public static <T> T field(Object owner, String name) {
		for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return (T) f.get(owner);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}
		throw new IllegalArgumentException(name);
	}

	/** Touches a screen point (y down) and lifts, then runs a frame. */
	public void touch(float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
		frames(1);
	}

	/** Taps a point of the 800x480 world (y up) that the screens draw in. */
	public void tapWorld(float x, float y) {
		touch(x, 480 - y);
	}

	public void tap(Actor actor) {
		Vector2 point = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
		actor.getStage().stageToScreenCoordinates(point);
		touch(point.x, point.y);
	}

	/** Taps the visible text button with this text, letting the stage settle before and after. */
	public void tap(String text) {
		settle();
		for (Actor actor : actors(stage().getRoot()))
			if (actor instanceof TextButton && text.equals(((TextButton) actor).getText().toString())) {
				tap(actor);
				settle();
				return;
			}
		fail("no button " + text + " in " + texts());
	}

	/** Starts the app and signs in through the sign-in dialog. */
	public static AppDriver signedIn() {
		AppDriver app = start();
		app.tap("Play with friends");
		app.tap("Yes");
		return app;
	}

	/** The activity the app started last for a result, which must have this action. */
	public ShadowActivity.IntentForResult started(String action) {
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(action, started.intent.getAction());
		return started;
	}

	public void answer(ShadowActivity.IntentForResult started, int result, Intent data) {
		shadowOf(activity).receiveResult(started.intent, result, data);
		frames(2);
	}

	/** Creates a room with one invited friend, as the host, up to the waiting room. */
	public ShadowActivity.IntentForResult createRoom(String friend) {
		tap("Play with friends");
		tap("Create new game");
		ArrayList<String> invitees = new ArrayList<>();
		invitees.add(friend);
		answer(started("com.google.android.gms.games.SELECT_OPPONENTS"), Activity.RESULT_OK,
				new Intent().putStringArrayListExtra("players", invitees));
		return started("com.google.android.gms.games.SHOW_REAL_TIME_WAITING_ROOM");
	}

	/** Taps a card of the local hand at its left edge, which no later card covers. */
	public void tap(rentalin.cards.classic.GameElements.Card card) {
		tapWorld(card.getX() + 5, card.getY() + card.getHeight() / 2);
	}

	/** Runs frames until it is the local player's turn. */
	public void awaitTurn(rentalin.cards.classic.GameHelpers.BaseGameController game) {
		for (int i = 0; i < 300 && game.getCurrentPile() != game.localPile; i++)
			settle(100);
	}

	public static void emptyHand(rentalin.cards.classic.GameElements.Player player) {
		while (player.getCardCount() > 0)
			player.removeCard(player.getCard(0));
	}

	/** On the local player's turn, leaves it this one card and taps it. */
	public void playLast(rentalin.cards.classic.GameHelpers.BaseGameController game, rentalin.cards.classic.GameElements.Card card) {
		awaitTurn(game);
		emptyHand(game.localPile);
		game.localPile.addCard(card);
		frames(1);
		tap(card);
	}

	/** The current screen's controller, once the table shows and every hand is dealt. */
	public rentalin.cards.classic.GameHelpers.BaseGameController table() {
		until("GameplayScreen");
		rentalin.cards.classic.GameHelpers.BaseGameController controller = field(screen(), "controller");
		for (int i = 0; i < 200 && !controller.dealt; i++)
			frames(1);
		return controller;
	}

	public void back() {
		view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		frames(1);
	}

	/** The texts of every visible label on the current screen's stage. */
	public List<String> texts() {
		List<String> texts = new ArrayList<>();
		for (Actor actor : actors(stage().getRoot()))
			if (actor instanceof Label)
				texts.add(((Label) actor).getText().toString());
		return texts;
	}

	private static List<Actor> actors(Group group) {
		List<Actor> found = new ArrayList<>();
		for (Actor actor : group.getChildren())
			if (actor.isVisible()) {
				found.add(actor);
				if (actor instanceof Group)
					found.addAll(actors((Group) actor));
			}
		return found;
	}
}
