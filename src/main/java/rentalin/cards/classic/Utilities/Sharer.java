package rentalin.cards.classic.Utilities;

// Interface for sharing games score.

public interface Sharer {
    /**
     * Called to share the game score; ScreenshotShare sends a screenshot.
     */
    void share();
}
