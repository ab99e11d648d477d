/*
 * Implements AdsListener on Android with two Google Mobile Ads banners and one interstitial inside
 * a given RelativeLayout. loadAds builds both banners hidden, pins them to the top centre and
 * bottom centre of the layout, and then sets ready. Until then every public call does nothing.
 * Show and hide requests are posted to the activity's UI thread, where view changes must happen.
 * Only the top and bottom ids map to a view.
 */
package rentalin.cards.classic.resolver;

import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import rentalin.cards.classic.AndroidLauncher;
import rentalin.cards.classic.R;
import rentalin.cards.classic.Utilities.AdsListener;

public class BannerAds implements AdsListener {
    /**
     * Stays false until loadAds finishes, which keeps the other methods from touching null views.
     */
    private boolean ready = false;
    private InterstitialAd interstitialAd;
    private AdView topBanner, bottomBanner;

    private AndroidLauncher activity;
    private RelativeLayout bannerLayout;

    public BannerAds(RelativeLayout layout, AndroidLauncher androidLauncher) {
        activity = androidLauncher;
        bannerLayout = layout;
    }

    /**
     * Each banner starts GONE, so it takes no layout space until showBanner makes it visible.
     */
    private AdView createBanner(String adId) {
        AdView banner = new AdView(activity);
        banner.setAdSize(AdSize.a);
        banner.setAdUnitId(adId);
        banner.loadAd(new AdRequest.Builder().b("3C6273B0BC12D6FA0EAED2C29E8A9A62").build());
        banner.setVisibility(View.GONE);

        return banner;
    }

    /**
     * GamePlayLeft and GamePlayRight fall to the default branch and change nothing.
     */
    private void setBannerVisibility(final BannerAdId id, final int visibility) {
        switch (id) {
            case GamePlayTop:
                topBanner.setVisibility(visibility);
                break;
            case GamePlayBottom:
                bottomBanner.setVisibility(visibility);
                break;
            default:
                break;
        }
    }

    public void loadAds() {
        topBanner = createBanner(activity.getString(R.string.admob_banner_gameplay_top));
        bottomBanner = createBanner(activity.getString(R.string.admob_banner_gameplay_bottom));

        // The interstitial is requested here so that one may be ready by the first
        // showInterstitial call.
        interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(activity.getString(R.string.admob_interstitial));
        interstitialAd.loadAd(new AdRequest.Builder().build());

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

        bannerLayout.addView(topBanner, layoutParams);

        // A fresh LayoutParams is needed, because reusing the first one would carry its
        // ALIGN_PARENT_TOP rule over to the bottom banner.
        layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

        bannerLayout.addView(bottomBanner, layoutParams);

        // Set last, after both views are in the layout.
        ready = true;
    }

    @Override
    public void showBanner(final BannerAdId id) {
        if (ready) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setBannerVisibility(id, View.VISIBLE);
                }
            });
        }
    }

    @Override
    public void hideBanners() {
        // Hides both views at once, whatever was shown before.
        if (ready) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    topBanner.setVisibility(View.GONE);
                    bottomBanner.setVisibility(View.GONE);
                }
            });
        }
    }

    @Override
    public void hideBanner(final BannerAdId id) {
        if (ready) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setBannerVisibility(id, View.GONE);
                }
            });
        }
    }

    @Override
    public void showInterstitial() {
        if (ready) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // When a() returns false, nothing is shown and no new request is made.
                    if (interstitialAd.a()) {
                        interstitialAd.b();
                        // A shown ad is used up, so the next one is requested at once.
                        interstitialAd.loadAd(new AdRequest.Builder().build());
                    }
                }
            });
        }
    }
}
