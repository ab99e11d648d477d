/*
 * Runs the libGDX game inside an Android activity. onCreate wraps the game view in a
 * RelativeLayout, gives the same layout to BannerAds, and builds an ActionsResolverHelper from the
 * services object, the banner ads and a screenshot sharer. That helper is handed to UnoGame as its
 * platform bridge. Lifecycle and activity-result callbacks go to both services and controller. The
 * callback methods a and b route to the controller's hideProgress and checkPendingInvitation.
 */
package rentalin.cards.classic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.google.android.gms.ads.MobileAds;

import rentalin.cards.classic.resolver.ActionsResolverHelper;
import rentalin.cards.classic.resolver.BannerAds;
import rentalin.cards.classic.resolver.ScreenshotShare;

public class AndroidLauncher extends AndroidApplication implements com.google.a.a.a.a.a_2 {

	public UnoGame game;
	ActionsResolverHelper controller;

	private com.google.a.a.a.a services;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// The null check keeps an existing services object instead of building a second one, while
		// the a_2 registration below runs on every onCreate.
		if (services == null) {
			services = new com.google.a.a.a.a(this, 1);
			services.a(true);
		}
		// Passes this activity as the a_2 implementation, whose a and b methods are defined
		// further down.
		services.a((com.google.a.a.a.a.a_2) this);

		RelativeLayout layout = new RelativeLayout(this);

		AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
		config.useAccelerometer = false;
		config.useCompass = false;

		// BannerAds receives the layout before the game view is added to it, but loadAds is only
		// called after that add.
		final BannerAds bannerAds = new BannerAds(layout, this);
		controller = new ActionsResolverHelper(this, services, bannerAds, new ScreenshotShare(this));
		game = new UnoGame(controller);

		MobileAds.initialize(this, this.getString(R.string.admob_app_id));

		// initializeForView returns the game view rather than setting it as content, so the view
		// can be nested in the layout before setContentView.
		View gameView = initializeForView(game, config);
		layout.addView(gameView);
		bannerAds.loadAds();

		setContentView(layout);
	}

	@Override
	public void onStart() {
		super.onStart();
		// onStart pairs services.a(Activity) with controller.onConnectionReset, mirrored in onStop
		// by services.d and controller.onReady.
		services.a((Activity) this);
		controller.onConnectionReset();
	}

	@Override
	public void onStop() {
		super.onStop();
		services.d();
		controller.onReady();
	}

	@Override
	public void onActivityResult(int requestCode, int responseCode, Intent intent) {
		super.onActivityResult(requestCode, responseCode, intent);
		// Every activity result reaches both services and controller, because nothing here filters
		// by requestCode.
		services.a(requestCode, responseCode, intent);
		controller.onActivityResult(requestCode, responseCode, intent);
	}

	@Override
	public void a() {
		controller.hideProgress();
	}

	@Override
	public void b() {
		controller.checkPendingInvitation();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Permission results are dropped while controller.screenshotSharer is null.
		if (controller.screenshotSharer != null)
			controller.screenshotSharer.onPermissionResult(requestCode, permissions, grantResults);
	}
}
