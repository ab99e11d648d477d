package rentalin.cards.classic.Utilities;

/**
 * Calls the shared game makes into the platform: sign-in, scores, rooms, sharing and ads.
 */
public interface PlatformServices {
    void submitScore(int score);

    void saveState(String fileName, byte[] stateData);

    boolean isSignedIn();

    void signIn();

    void signOut();

    void showLeaderboards();

    void showAchievements();

    String getPlayerId();

    void startQuickMatch();

    Sharer getScreenshotSharer();

    void showInvitationInbox();

    void leaveRoom();

    AdsListener getAds();
}
