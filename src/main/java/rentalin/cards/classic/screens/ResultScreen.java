/*
 * Builds the end-of-match screen from a BaseGameController. The constructor sets up an 800x480
 * stage and decides winner. show() leaves the room, updates the win or loss total, plays music,
 * then adds the background, labels, three buttons, the overlay and the spinner before handing
 * input to the stage. render draws the stage and shows the top banner only while the overlay is
 * visible; dispose releases the stage and leaves the room again.
 */
package rentalin.cards.classic.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton.TextButtonStyle;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.viewport.FillViewport;

import rentalin.cards.classic.GameHelpers.AssetLoader;
import rentalin.cards.classic.GameHelpers.FontManager;
import rentalin.cards.classic.GameHelpers.BaseGameController;
import rentalin.cards.classic.Utilities.AdsListener.BannerAdId;

public class ResultScreen extends BaseScreen {

    private Stage stage;
    private BaseGameController match;
    private boolean winner;

    public ResultScreen(BaseGameController match, rentalin.cards.classic.GameHelpers.AssetLoader gm) {
        this.game = gm;
        this.match = match;
        // The fixed positions below assume this 800x480 world; updating with centerCamera true
        // puts (0, 0) at the bottom-left corner.
        FillViewport viewport = new FillViewport(800, 480,
                new OrthographicCamera());
        viewport.update(800, 480, true);
        this.stage = new Stage(viewport);
        // Reference comparison: a win only when the winner pile is the localPile object itself.
        winner = (match.getWinnerPile() == match.localPile);
    }

    @Override
    public void dispose() {
        stage.dispose();
        game.services.leaveRoom();
    }

    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(0.3f, 0.3f, 0.3f, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        stage.act(Gdx.graphics.getDeltaTime());
        stage.draw();

        // Checked on every frame, so the top banner follows the overlay that showSpinner and
        // hideSpinner toggle.
        if (getOverlay().isVisible()) {
            game.services.getAds().showBanner(BannerAdId.GamePlayTop);
        } else {
            game.services.getAds().hideBanner(BannerAdId.GamePlayTop);
        }
    }

    @Override
    public void show() {
        game.services.leaveRoom();
        if (winner) {
            // The win is added before the totals label reads the stats below, so 4 wins becomes 5
            // and the label shows 5.
            game.stats.setWins(game.stats.getWins() + 1);
            game.sounds.playMusic(AssetLoader.firecrackersMusicAsset, true);
            game.sounds.playSoundLooped(AssetLoader.fanfareSoundAsset, false);

        } else {
            // A loss counts only when disconnected is false and dealt is true. Other non-wins
            // leave the totals unchanged.
            if (!match.disconnected && match.dealt) {
                game.stats.setLosses(game.stats.getLosses() + 1);
            }
            game.sounds.playMusic(AssetLoader.loseMusicAsset, false);
        }
        Image background = new Image(game.assetManager.get(AssetLoader.backgroundAsset));
        background.setSize(800, 480);
        stage.addActor(background);

        // The headline at y 370 is chosen by winner first, then by disconnected.
        if (winner) {
            addCenteredLabel("Congrats!! You are the Winner :)", 370, 50);
        } else {
            if (match.disconnected) {
                addCenteredLabel("Sorry!! Connectivity Problem :(", 370, 50);
            } else {
                addCenteredLabel("Oops!! Better try next time :(", 370, 50);
            }
        }

        // With no winner pile, the text depends on disconnected: statusText when set, otherwise a
        // left-the-game message.
        if (match.getWinnerPile() != null) {
            addCenteredLabel(match.getWinnerPile().name + " Won", 300, 60);
        } else {
            if (match.disconnected) {
                addCenteredLabel(match.statusText, 300, 50);
            } else {
                addCenteredLabel("You left the game", 300, 60);
            }
        }

        // Totals are not shown when disconnected is set.
        if (!match.disconnected) {
            // Read after the update above, so the totals shown include this match.
            addCenteredLabel("Total Wins = " + game.stats.getWins() + ", Losses = " + game.stats.getLosses(), 230,
                    40);
        }

        TextButtonStyle tbs = new TextButtonStyle();
        BitmapFont font = game.fonts.createFont(FontManager.FontType.NormalText, 22);
        // A null font is not assigned, which leaves tbs.font unset.
        if (font != null) tbs.font = font;
        TextureRegion up = new TextureRegion(game.assetManager.get(AssetLoader.buttonUpAsset));
        tbs.up = new TextureRegionDrawable(up);
        TextureRegion down = new TextureRegion(game.assetManager.get(AssetLoader.buttonDownAsset));
        tbs.down = new TextureRegionDrawable(down);

        // All three buttons share one style, are 230x95 and sit at y 90; from left to right they
        // are share at x 35, main menu at x 300 and rate at x 560.
        TextButton pool = new TextButton("Go to main menu", tbs);
        pool.setSize(230, 95);
        pool.setPosition(300, 90);
        stage.addActor(pool);

        TextButton share = new TextButton("Share your score", tbs);
        share.setSize(230, 95);
        share.setPosition(35, 90);
        stage.addActor(share);

        TextButton rate = new TextButton("Rate on Store", tbs);
        rate.setSize(230, 95);
        rate.setPosition(560, 90);
        stage.addActor(rate);

        // Added last so the overlay and spinner draw over every other actor.
        stage.addActor(getOverlay());
        stage.addActor(getSpinner());
        pool.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                game.services.getAds().showInterstitial();
                // The interstitial is requested first; switchTo only stores the MainMenuScreen,
                // and the change happens when getNextScreen is read.
                switchTo(new MainMenuScreen(game));
            }
        });
        share.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                shareScore();
            }
        });
        rate.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                game.services.rateGame();
            }
        });
        // Input goes to the stage, not to this screen's own InputProcessor methods.
        Gdx.input.setInputProcessor(stage);
        game.services.getAds().showBanner(BannerAdId.GamePlayBottom);
    }

    /**
     * x = (800 - width) / 2 centres the label, so a 300-wide label starts at
     * x 250.
     */
    private void addCenteredLabel(String text, int y, int fontSize) {
        LabelStyle ls = new LabelStyle();
        BitmapFont font = game.fonts.createFont(FontManager.FontType.BigCursive, fontSize);
        if (font != null) ls.font = font;
        Label label = new Label(text, ls);
        // The label's width is its text width at creation, so the centring uses the rendered text
        // size.
        label.setPosition((800 - label.getWidth()) / 2, y);
        stage.addActor(label);
    }

    private void shareScore() {
        game.services.getScreenshotSharer().share();
    }


}
