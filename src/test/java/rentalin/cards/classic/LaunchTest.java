/*
 * Starts the app once and checks the main menu as first shown: its text buttons in order, its
 * image buttons, the theme music playing and both ad banners hidden.
 */
package rentalin.cards.classic;

import android.view.View;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import rentalin.cards.classic.GameHelpers.AssetLoader;
import rentalin.cards.classic.resolver.BannerAds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void startsToTheMainMenu() {
		AppDriver app = AppDriver.start();

		List<String> buttons = new ArrayList<>();
		int imageButtons = 0;
		// Only the stage's top-level actors are scanned, so buttons nested inside a group would
		// not be counted.
		for (Actor actor : app.stage().getActors()) {
			if (actor instanceof TextButton)
				buttons.add(((TextButton) actor).getText().toString());
			if (actor instanceof ImageButton)
				imageButtons++;
		}
		// The text buttons must appear in this stage order; the image buttons are only counted.
		assertEquals(List.of("Play with computer", "Play with friends", "Online multiplayer"), buttons);
		assertEquals(3, imageButtons);
		Music theme = app.activity.game.assets.assetManager.get(AssetLoader.themeMusicAsset);
		assertTrue(theme.isPlaying());
		// The banners are private view fields of the ads object, read by name through
		// AppDriver.field.
		View top = AppDriver.field(app.activity.game.assets.services.getAds(), "topBanner");
		View bottom = AppDriver.field((BannerAds) app.activity.game.assets.services.getAds(), "bottomBanner");
		assertEquals(View.GONE, top.getVisibility());
		assertEquals(View.GONE, bottom.getVisibility());
	}
}
