package rentalin.cards.classic.Utilities;

/**
 * Calls the shared game makes into the platform: sign-in, rooms, messages, sharing and ads.
 */
public interface PlatformServices {
    void joinRandomGame(int opponents);

    void send(String participantId, byte[] message);

    boolean isSignedIn();

    void signIn();

    void createNewGame();

    void acceptInvitation();

    void dismissInvitation();

    String getPlayerId();

    void acceptGameRequest();

    Sharer getScreenshotSharer();

    void leaveRoom();

    void rateGame();

    AdsListener getAds();
}
