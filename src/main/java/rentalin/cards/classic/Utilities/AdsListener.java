/*
 * Lets shared game code show or hide banner slots by id and show a full-screen ad without touching
 * platform types.
 */
package rentalin.cards.classic.Utilities;

// Interface for showing any Advertisements.
public interface AdsListener {
    enum BannerAdId {
        GamePlayLeft, GamePlayRight, GamePlayTop, GamePlayBottom
    }

    void showBanner(BannerAdId id);

    void hideBanners();

    void hideBanner(BannerAdId id);

    void showInterstitial();
}
