/*
 * Base for libGDX screens that is also an InputProcessor whose eight handlers all return false, so
 * no event is consumed. Screen changes are pulled rather than pushed: switchTo hides banners,
 * stops sounds and stores the next screen, which getNextScreen exposes for a caller to act on. The
 * callbacks such as onPlayersReady are empty defaults for subclasses to override. The spinner and
 * overlay images are created lazily by getSpinner and getOverlay, and showSpinner and hideSpinner
 * do nothing until both exist.
 */
package rentalin.cards.classic.screens;

import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.ScreenAdapter;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.I18NBundle;

import java.util.ArrayList;

import rentalin.cards.classic.GameElements.Player;
import rentalin.cards.classic.GameHelpers.AssetLoader;

public abstract class BaseScreen extends ScreenAdapter implements InputProcessor {
    public rentalin.cards.classic.GameHelpers.AssetLoader game;
    public I18NBundle bundle;
    public boolean inputEnabled = false;
    public boolean active = true;
    private Image spinner;
    private Image overlay;
    private Screen nextScreen = null;
    private Screen previousScreen = null;

    private void setNextScreen(Screen screen) {
        this.nextScreen = screen;
    }

    public Screen getNextScreen() {
        return nextScreen;
    }

    /**
     * active is reset to true together with the stored screen; no screen change happens here.
     */
    void switchTo(Screen screen) {
        game.services.getAds().hideBanners();
        game.sounds.stopAll();
        active = true;
        setNextScreen(screen);
    }

    @Override
    public boolean touchDown(int x, int y, int pointer, int button) {
        return false;
    }

    @Override
    public boolean touchUp(int x, int y, int pointer, int button) {
        return false;
    }

    @Override
    public boolean scrolled(float amountX, float amountY) {
        return false;
    }


    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        return false;
    }

    @Override
    public boolean mouseMoved(int screenX, int screenY) {
        return false;
    }

    @Override
    public boolean keyDown(int keycode) {
        return false;
    }

    @Override
    public boolean keyUp(int keycode) {
        return false;
    }

    @Override
    public boolean keyTyped(char character) {
        return false;
    }

    public void onPlayersReady(ArrayList<Player> players, boolean startFirst) {

    }

    public void onError(String message) {

    }

    public void onInvitation(String sender) {

    }

    public void onMessageReceived(byte[] message) {

    }

    public Screen getPreviousScreen() {
        return previousScreen;
    }

    public void onInvitationRemoved() {
    }

    public void showSpinner() {
        if (spinner != null && overlay != null) {
            spinner.setVisible(true);
            overlay.setVisible(true);
        }
    }

    public void hideSpinner() {
        if (spinner != null && overlay != null) {
            spinner.setVisible(false);
            overlay.setVisible(false);
        }
    }

    /**
     * The 50x50 image at (375, 225) gets its origin at its centre (25, 25), so it rotates in
     * place. The action adds 2 degrees on each act call, wrapped by % 360 so that 358 becomes 0,
     * and never completes because it returns false.
     */
    Image getSpinner() {

        if (spinner == null) {
            spinner = new Image(game.assetManager.get(AssetLoader.loadingAsset));
            spinner.setSize(50, 50);
            spinner.setPosition(375, 225);
            spinner.setOrigin(spinner.getWidth() / 2, spinner.getHeight() / 2);
            spinner.addAction(new Action() {

                @Override
                public boolean act(float delta) {
                    spinner.setRotation((spinner.getRotation() + 2) % 360);
                    return false;
                }

            });
            spinner.setVisible(false);
        }
        return spinner;

    }

    /**
     * Covers the whole 800x480 stage and starts hidden; scene2d draws actors in the order they are
     * added, so add it before the spinner to keep the spinner on top.
     */
    Image getOverlay() {
        if (overlay == null) {
            overlay = new Image(game.assetManager.get(AssetLoader.gradationAsset));
            overlay.setSize(800, 480);
            overlay.setPosition(0, 0);
            overlay.setVisible(false);
        }
        return overlay;
    }


}
