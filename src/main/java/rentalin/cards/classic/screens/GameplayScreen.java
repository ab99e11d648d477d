/*
 * Runs one card game on screen. The constructor builds a fixed 800x480 camera and stage and picks
 * a local or networked controller. It then routes input through the stage, this screen and an
 * InputHandler, in that order. Each render frame draws the table from the controller's piles and
 * state, advances the controller, and moves to ResultScreen once the controller reports it is
 * finished. The back key, network errors and received network bytes all go through the same
 * controller, which is paused while a dialog asks the player what to do.
 */
package rentalin.cards.classic.screens;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.utils.viewport.FillViewport;

import java.util.ArrayList;

import rentalin.cards.classic.GameHelpers.AssetLoader;
import rentalin.cards.classic.GameHelpers.BaseGameController;
import rentalin.cards.classic.GameHelpers.GameController;
import rentalin.cards.classic.GameHelpers.GameTableRenderer;
import rentalin.cards.classic.GameHelpers.InputHandler;
import rentalin.cards.classic.GameHelpers.MultiplayerGameController;
import rentalin.cards.classic.Utilities.AdsListener;

class GameplayScreen extends BaseScreen {
    private BaseGameController controller;
    private SpriteBatch batch;
    private Stage stage;
    private OrthographicCamera camera;
    private GameTableRenderer renderer;
    /**
     * Set on the first onError so that repeated errors raise only one disconnect dialog.
     */
    private boolean disconnected = false;

    GameplayScreen(ArrayList<rentalin.cards.classic.GameElements.Player> playerList, AssetLoader g) {
        // Defaults to a local game with singleController false.
        this(playerList, g, true, false);
    }

    GameplayScreen(ArrayList<rentalin.cards.classic.GameElements.Player> playerList,
                          final AssetLoader ga, final boolean localPlayer, final boolean singleController) {
        game = ga;
        Gdx.app.setLogLevel(Application.LOG_DEBUG);
        camera = new OrthographicCamera();
        // Y-up coordinates with the origin at the bottom-left over an 800x480 world, which is the
        // size every draw call in render assumes.
        camera.setToOrtho(false, 800, 480);
        camera.update();
        batch = new SpriteBatch();
        // FillViewport keeps the 800x480 aspect ratio and crops whatever overflows the screen; the
        // stage shares the same camera the batch projects with.
        FillViewport viewport = new FillViewport(800, 480,camera);
        viewport.update(800, 480, true);
        stage = new Stage(viewport);

        // When localPlayer is true, a GameController is built and also receives singleController;
        // otherwise a MultiplayerGameController is built and singleController is not passed on.
        if(localPlayer)
          controller = new GameController(camera, playerList, game, singleController);
        else controller = new MultiplayerGameController(camera, playerList, ga);
        // Must follow controller creation because it reads controller.piles.
        renderer = new GameTableRenderer(batch, controller.piles, camera, ga);
        // Order matters: the stage sees events first so open dialogs take clicks, then this
        // screen's keyDown, then game input. A processor returning true stops the event there, so
        // only BACK is kept from InputHandler.
        InputMultiplexer input = new InputMultiplexer();
        input.addProcessor(stage);
        input.addProcessor(this);
        input.addProcessor(new InputHandler(controller));
        Gdx.input.setInputProcessor(input);
    }

    private void confirmAbandon() {
        // Stays paused while the dialog is open; only the No answer resumes it, while Yes hands
        // the still-paused controller to ResultScreen.
        controller.pause();
        Dialog abandonDialog = new Dialog("Exit", game.assetManager.get(AssetLoader.skinAsset)) {
                    protected void result(Object obj) {
                        if (obj.equals(true)) {
                            switchTo(new ResultScreen(controller, game));
                        } else controller.resume();
                    }
                };
        abandonDialog.padLeft(50);
        abandonDialog.padRight(50);
        abandonDialog.padBottom(10);
        abandonDialog.text("Are you sure want to abandon this game");
        abandonDialog.button("Yes", true);
        abandonDialog.button("No", false);
        abandonDialog.show(stage);
    }

    @Override
    public void onMessageReceived(byte[] buffer) {
        // Raw bytes go straight to the controller, which decodes them.
        controller.receive(buffer);
    }

    @Override
    public void onError(final String reason) {
        if(!disconnected) {
            disconnected = true;
            controller.pause();
            // The reason string picks both the dialog text and the status text; any value other
            // than OtherPlayer is treated as a connection loss.
            Dialog disconnectDialog = new Dialog("Disconnected!!", game.assetManager.get(AssetLoader.skinAsset)) {
                protected void result(Object obj) {
                    // The flag and status text are set on the controller before it is handed to
                    // ResultScreen.
                    controller.disconnected = true;
                    if (reason.equals("OtherPlayer"))
                        controller.statusText = "Your opponent left game";
                    else controller.statusText = "You are disconnected";
                    switchTo(new ResultScreen(controller, game));
                }
            };
            disconnectDialog.padLeft(50);
            disconnectDialog.padRight(50);
            disconnectDialog.padBottom(10);
            if (reason.equals("OtherPlayer"))
                disconnectDialog.text("Your opponent left the game!");
            else disconnectDialog.text("There is some connectivity issue with this game!");
            disconnectDialog.button("Exit", true);
            disconnectDialog.show(stage);
        }
    }

    @Override
    public void dispose() {
        batch.dispose();
        stage.dispose();
        renderer.dispose();
    }

    @Override
    public boolean keyDown(int keycode) {
        boolean handled = false;
        // Other keys return false and fall through to InputHandler.
        if (keycode == Input.Keys.BACK) {
            handled = true;
            confirmAbandon();
        }
        return handled;
    }

    @Override
    public void render(float dt) {
            Gdx.gl.glClearColor(0.3f, 0.3f, 0.3f, 1);
            Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
            batch.setProjectionMatrix(camera.combined);
            batch.begin();
            // The background fills the whole 800x480 world first, so piles and hands draw over it.
            batch.draw(game.assetManager.get(AssetLoader.backgroundAsset), 0, 0, 800, 480);
            renderer.drawDrawPile(controller.drawPile);
            renderer.drawDiscardPile(controller.discardPile);
            renderer.drawHands(controller.getCurrentPile());

            // The colour selector is drawn while a choice is pending, and the colour indicator
            // otherwise.
            if (controller.isChoosingColor()) controller.colorSelector.draw(batch);
            else {
                renderer.drawColorIndicator(controller.clockwise,
                        controller.getCurrentColor(),
                        controller.isPaused());
            }

            renderer.drawUnoMarkers();
            batch.end();
            // Drawn after batch.end, outside the batch's begin/end block.
            renderer.drawTurnTimer(controller.getCurrentPile(), controller.getProgress());
            // The controller advances after the frame is drawn, so the frame shows the state from
            // before this update.
            controller.update();

            if (controller.isFinished()) {
                switchTo(new ResultScreen(controller, game));
            }

            //Draw Everything else now
            stage.act();
            stage.draw();
    }

    @Override
    public void show() {
        // The banners depend on the pile count: 2 shows the left and right banners, 3 or 5 shows
        // the top one, and any other count shows none. Cases 3 and 5 reach default, which only
        // breaks.
        switch (controller.piles.size()) {
            case 2:
                game.services.getAds().showBanner(AdsListener.BannerAdId.GamePlayLeft);
                game.services.getAds().showBanner(AdsListener.BannerAdId.GamePlayRight);
                break;
            case 3:
            case 5:
                game.services.getAds().showBanner(AdsListener.BannerAdId.GamePlayTop);
            default:
                break;
        }
    }
}
