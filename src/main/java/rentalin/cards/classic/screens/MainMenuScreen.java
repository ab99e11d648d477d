/*
 * Builds and drives the main menu. show() lays out the background, the logo and six buttons on an
 * 800x480 stage, then wires their listeners and the input chain. Each button opens a Dialog whose
 * result callback hides it, changes settings, calls the game services or starts a game. Local
 * games are built here with the named player first, followed by computer players; networked games
 * begin when the services call onPlayersReady. The services also push invitations and raw messages
 * into this screen. render shows or hides banners every frame depending on whether the overlay is
 * visible.
 */
package rentalin.cards.classic.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.viewport.FillViewport;

import java.util.ArrayList;

import rentalin.cards.classic.GameElements.ComputerPlayer;
import rentalin.cards.classic.GameElements.Player;
import rentalin.cards.classic.GameHelpers.AssetLoader;
import rentalin.cards.classic.GameHelpers.FontManager;
import rentalin.cards.classic.Utilities.AdsListener;
import rentalin.cards.classic.Utilities.MessageSerializer;
import rentalin.cards.classic.Utilities.NetworkMessage;

public class MainMenuScreen extends BaseScreen {
    /**
     * Log tag used in onMessageReceived.
     */
    private String TAG = "MainMenuScreen";
    private Button playComputerButton, playFriendsButton, onlineButton;
    private Button settingsButton, achievementsButton, exitButton;
    /**
     * Taken from the asset manager in show(), so every dialog built by the listeners relies on
     * show() having run first.
     */
    private Skin skin;
    private Stage stage;
    /**
     * Set by onInvitation and cleared by onInvitationRemoved; null when no invitation dialog is
     * tracked.
     */
    private Dialog invitationDialog;

    public MainMenuScreen(AssetLoader g) {
        game = g;
        // Same 800x480 FillViewport setup as the gameplay screen, with a camera of its own.
        FillViewport viewport = new FillViewport(800, 480, new OrthographicCamera());
        viewport.update(800, 480, true);
        stage = new Stage(viewport);
        // The bundle is fetched here, before show(), so text lookups are ready when show builds
        // the buttons.
        bundle = game.assetManager.get(AssetLoader.bundleAsset);
    }

    /**
     * Index 0 is always the human player named from settings. For numPlayers 3 the list is that
     * player plus two ComputerPlayers; a value of 1 or less gives only the human.
     */
    private void startGame(final int numPlayers) {
        ArrayList<Player> playerList = new ArrayList<>();
        playerList.add(new Player(game.settings.getPlayerName(), game));
        for (int i = 1; i < numPlayers; i++)
            playerList.add(new ComputerPlayer(game));
        // Uses the two-argument constructor, so this is a local game with singleController false.
        switchTo(new GameplayScreen(playerList, game));
    }

    private void addButtonListeners() {
        playComputerButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {

                // Each button carries its player count as the result object, and back carries -1.
                Dialog noOfPlayerDialog = new Dialog(bundle.get("play_with_computer"), skin) {
                    protected void result(Object obj) {
                        // result receives a boxed Integer, so equals(-1) matches back and any
                        // other value is cast to int as the player count.
                        if (obj.equals(-1)) {
                            this.hide();
                        } else
                            startGame((int) obj);
                    }
                };

                noOfPlayerDialog.text(new Label(bundle.get("select_number_of_players"), skin));
                noOfPlayerDialog.button(bundle.get("2p"), 2);
                noOfPlayerDialog.button(bundle.get("3p"), 3);
                noOfPlayerDialog.button(bundle.get("4p"), 4);
                // The row break puts 5p, 6p and back on a second line.
                noOfPlayerDialog.getButtonTable().row();
                noOfPlayerDialog.button(bundle.get("5p"), 5);
                noOfPlayerDialog.button(bundle.get("6p"), 6);
                noOfPlayerDialog.button(bundle.get("back"), -1);
                noOfPlayerDialog.show(stage);
            }
        });

        playFriendsButton.addListener(new ChangeListener() {
            @Override

            public void changed(ChangeEvent event, Actor actor) {
                // Players who are not signed in get the sign-in prompt instead of the options.
                if (game.services.isSignedIn()) {
                    Dialog optionsDialog = new Dialog(bundle.get("play_with_friends"), skin) {
                        protected void result(Object obj) {
                            // 1 creates a new game and 2 accepts a request; any other value
                            // besides -1 does nothing.
                            if (obj.equals(-1)) {
                                this.hide();
                            } else if (obj.equals(1)) {
                                game.services.createNewGame();
                            } else if (obj.equals(2)) {
                                game.services.acceptGameRequest();
                            }
                        }
                    };
                    // This line is built from the player id rather than from the bundle.
                    optionsDialog.text(new Label("Your games id is : " + game.services.getPlayerId(), skin));
                    optionsDialog.button(bundle.get("create_new_game"), 1);
                    optionsDialog.getButtonTable().row();
                    optionsDialog.button(bundle.get("accept_game_request"), 2);
                    optionsDialog.getButtonTable().row();
                    optionsDialog.button(bundle.get("back"), -1);
                    optionsDialog.show(stage);

                } else showSignInDialog();
            }
        });

        onlineButton.addListener(new ChangeListener() {
            @Override

            public void changed(ChangeEvent event, Actor actor) {

                // The same sign-in gate as the friends button.
                if (game.services.isSignedIn()) {
                    Dialog onlineDialog = new Dialog(bundle.get("play_with_random_players"), skin) {
                        protected void result(Object obj) {
                            if (obj.equals(-1)) {
                                this.hide();
                            } else {
                                // Passes the chosen count minus one, so 4p passes 3 and 6p passes
                                // 5; the screen itself does not switch here.
                                game.services.joinRandomGame((int) obj - 1);
                            }
                        }
                    };
                    onlineDialog.text(new Label(bundle.get("select_number_of_players"), skin));
                    onlineDialog.button(bundle.get("2p"), 2);
                    onlineDialog.button(bundle.get("3p"), 3);
                    onlineDialog.button(bundle.get("4p"), 4);
                    onlineDialog.getButtonTable().row();
                    onlineDialog.button(bundle.get("5p"), 5);
                    onlineDialog.button(bundle.get("6p"), 6);
                    onlineDialog.button(bundle.get("back"), -1);
                    onlineDialog.show(stage);
                } else showSignInDialog();
            }
        });

        exitButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                showExitDialog();
            }
        });


        // The checkboxes and greeting label are created once per addButtonListeners call and
        // reused by every settings dialog, so their state carries over between openings.
        final CheckBox musicCheckBox = new CheckBox(bundle.get("play_music"), skin);
        final CheckBox soundCheckBox = new CheckBox(bundle.get("play_sound"), skin);

        musicCheckBox.setChecked(game.settings.isMusicEnabled());
        soundCheckBox.setChecked(game.settings.isSoundEnabled());

        // Starts from the stored name; after a rename the text comes from the hi_player bundle
        // format instead.
        final Label greetingLabel = new Label("Hi! " + game.settings.getPlayerName(), skin);

        settingsButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                Dialog settingsDialog = new Dialog(bundle.get("settings"), skin) {
                    protected void result(Object obj) {
                        if (obj.equals(0)) {
                            // getTextInput returns at once; the name is saved and the label
                            // updated only when the input callback fires, and cancelling leaves
                            // both unchanged.
                            Gdx.input.getTextInput(new Input.TextInputListener() {
                                @Override
                                public void input(String text) {
                                    game.settings.setPlayerName(text);
                                    greetingLabel.setText(bundle.format("hi_player", text));
                                }

                                @Override
                                public void canceled() {

                                }
                            }, bundle.get("enter_your_name"), game.settings.getPlayerName(), "");
                            // cancel() keeps the dialog open after this result so the player can
                            // keep changing settings; only done (-1) matches no branch and lets
                            // the dialog close.
                            this.cancel();
                        } else if (obj.equals(1)) {
                            // Clicking the checkbox has already toggled it, so its current state
                            // is what gets saved.
                            game.settings.setMusicEnabled(musicCheckBox.isChecked());
                            this.cancel();
                        } else if (obj.equals(2)) {
                            // Same pattern as music: the toggled state is saved and the dialog
                            // stays open.
                            game.settings.setSoundEnabled(soundCheckBox.isChecked());
                            this.cancel();
                        }
                    }
                };

                settingsDialog.pad(35, 50, 5, 50);
                settingsDialog.text(greetingLabel);
                settingsDialog.button(bundle.get("change_player_name"), 0);
                settingsDialog.getButtonTable().row();
                settingsDialog.button(musicCheckBox, 1);
                settingsDialog.getButtonTable().row();
                settingsDialog.button(soundCheckBox, 2);
                settingsDialog.getButtonTable().row();
                settingsDialog.button(bundle.get("done"), -1);
                settingsDialog.show(stage);
            }
        });

        achievementsButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                Dialog achievementsDialog = new Dialog(bundle.get("achievements"), skin) {
                    // No action on OK; the dialog simply closes.
                    protected void result(Object obj) {

                    }
                };
                achievementsDialog.padLeft(50);
                achievementsDialog.padRight(50);
                // Wins and losses are separate text rows, with a row break between them.
                achievementsDialog.text(bundle.get("total_wins") + game.stats.getWins());
                achievementsDialog.getContentTable().row();
                achievementsDialog.text(bundle.get("total_losses") + game.stats.getLosses());
                achievementsDialog.button(bundle.get("ok"), true);
                achievementsDialog.show(stage);
            }
        });
    }

    /**
     * Yes quits through Gdx.app.exit; No only closes the dialog.
     */
    private void showExitDialog() {
        Dialog exitDialog = new Dialog(bundle.get("exit"), skin) {
            protected void result(Object obj) {
                if (obj.equals(true)) {
                    Gdx.app.exit();
                }
            }
        };
        exitDialog.text(bundle.get("are_you_sure_want_to_exit"));
        exitDialog.button(bundle.get("yes"), true);
        exitDialog.button(bundle.get("no"), false);
        exitDialog.show(stage);
    }


    /**
     * Shown by the friends and online buttons when the player is not signed in; Yes calls the
     * services' signIn and No only closes.
     */
    private void showSignInDialog() {
        Dialog signinDialog = new Dialog(bundle.get("sign_in_to_game_services"), skin) {
            protected void result(Object obj) {
                if (obj.equals(true))
                    game.services.signIn();
            }
        };
        signinDialog.text(bundle.get("seems_you_are_not_signed_in"));
        signinDialog.getContentTable().row();
        signinDialog.text(bundle.get("do_you_want_to_signin_to_game_service"));
        signinDialog.button(bundle.get("yes"), true);
        signinDialog.button(bundle.get("no"), false);
        signinDialog.show(stage);
    }

    @Override
    public void onInvitation(final String sender) {
        // Kept in a field so onInvitationRemoved can hide it if the invitation is withdrawn.
        invitationDialog = new Dialog(bundle.get("new_invitation"), skin) {
            protected void result(Object obj) {
                if (obj.equals(true))
                    game.services.acceptInvitation();
            }
        };

        // The sender name is appended directly after the bundle text.
        invitationDialog.text(bundle.get("you_got_game_invitation_from") + sender);
        invitationDialog.getContentTable().row();
        invitationDialog.text(bundle.get("accept_invitation"));
        invitationDialog.button(bundle.get("yes"), true);
        invitationDialog.button(bundle.get("no"), false);
        invitationDialog.show(stage);
    }

    @Override
    public void onPlayersReady(ArrayList<Player> players, boolean isLocalGame) {
        // Network games arrive here with the given isLocalGame flag and singleController always
        // true.
        switchTo(new GameplayScreen(players, game, isLocalGame, true));
    }

    @Override
    public void onMessageReceived(byte[] buf) {
        // deserialize may return null, which is only logged.
        NetworkMessage msg = MessageSerializer.deserialize(buf);

        if (msg == null) {
            Gdx.app.log(TAG, "RealTimeMessage received is null");
        } else {
            Gdx.app.log(TAG, "RealTimeMessage received, ID: " + msg.messageId);
            // Only id 8 is acted on, by dismissing the pending invitation; other ids are logged
            // and then ignored.
            switch (msg.messageId) {
                case 8:
                    game.services.dismissInvitation();
                    break;
            }
        }
    }

    @Override
    public void dispose() {
        stage.dispose();
    }

    @Override
    public void onInvitationRemoved()
    {
        // Hides and drops any open invitation so it is not answered after it is withdrawn.
        if(invitationDialog != null)
        {
            invitationDialog.hide();
            invitationDialog = null;
        }
    }

    @Override
    public boolean keyDown(int keycode) {
        boolean handled = false;
        // BACK opens the exit dialog; other keys return false.
        if (keycode == Input.Keys.BACK) {
            handled = true;
            showExitDialog();
        }
        return handled;
    }

    @Override
    public void render(float dt) {
        Gdx.gl.glClearColor(0.187f, 0.246f, 0.621f, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        // Actions advance by the frame delta before drawing.
        stage.act(Gdx.graphics.getDeltaTime());
        stage.draw();
        // Checked every frame: while the overlay is visible the bottom and top banners are
        // requested, otherwise all banners are hidden.
        if (getOverlay().isVisible()) {
            game.services.getAds().showBanner(AdsListener.BannerAdId.GamePlayBottom);
            game.services.getAds().showBanner(AdsListener.BannerAdId.GamePlayTop);
        } else game.services.getAds().hideBanners();
    }


    @Override
    public void show() {
        // Started on every show, before the menu is built.
        game.sounds.playMusic(AssetLoader.themeMusicAsset, true);
        Image bg = new Image(game.assetManager.get(AssetLoader.backgroundAsset));
        bg.setSize(800, 480);
        // The stage draws actors in the order they are added, so the background goes first.
        stage.addActor(bg);

        Image brand = new Image(game.assetManager.get(AssetLoader.brandAsset));
        brand.setSize(250, 138);
        // The logo is 250x138 at (285, 280), which centres it horizontally in the 800-wide world.
        brand.setPosition(285, 280);
        stage.addActor(brand);

        skin = game.assetManager.get(AssetLoader.skinAsset);
        BitmapFont buttonFont = game.fonts.createFont(FontManager.FontType.NormalText, 22);
        TextButton.TextButtonStyle buttonStyle = new TextButton.TextButtonStyle();

        // If createFont returns null, the style's font is left unset.
        if (buttonFont != null) buttonStyle.font = buttonFont;

        buttonStyle.up = new TextureRegionDrawable(new TextureRegion(game.assetManager.get(AssetLoader.buttonUpAsset)));
        buttonStyle.down = new TextureRegionDrawable(new TextureRegion(game.assetManager.get(AssetLoader.buttonDownAsset)));

        // Three 230x95 text buttons share one row at y=160: friends at x=35, computer at x=300 and
        // online at x=560, all with the same style.
        playComputerButton = new TextButton(bundle.get("play_with_computer"), buttonStyle);
        playComputerButton.setSize(230, 95);
        playComputerButton.setPosition(300, 160);
        stage.addActor(playComputerButton);

        playFriendsButton = new TextButton(bundle.get("play_with_friends"), buttonStyle);
        playFriendsButton.setSize(230, 95);
        playFriendsButton.setPosition(35, 160);
        stage.addActor(playFriendsButton);

        onlineButton = new TextButton(bundle.get("online_multiplayer"), buttonStyle);
        onlineButton.setSize(230, 95);
        onlineButton.setPosition(560, 160);
        stage.addActor(onlineButton);

        // The icon buttons are 79x75 at y=60 (x=213, 367 and 520) and use the dark texture as the
        // pressed image.
        settingsButton = new ImageButton(
                new TextureRegionDrawable(
                        new TextureRegion(game.assetManager.get(AssetLoader.settingsButtonAsset))),
                new TextureRegionDrawable(
                        new TextureRegion(game.assetManager.get(AssetLoader.settingsButtonDarkAsset))));
        settingsButton.setPosition(213, 60);
        settingsButton.setSize(79, 75);
        stage.addActor(settingsButton);

        achievementsButton = new ImageButton(
                new TextureRegionDrawable(
                        new TextureRegion(game.assetManager.get(AssetLoader.achievementsButtonAsset))),
                new TextureRegionDrawable(
                        new TextureRegion(game.assetManager.get(AssetLoader.achievementsButtonDarkAsset))));
        achievementsButton.setPosition(367, 60);
        achievementsButton.setSize(79, 75);
        stage.addActor(achievementsButton);

        exitButton = new ImageButton(
                new TextureRegionDrawable(
                        new TextureRegion(game.assetManager.get(AssetLoader.exitButtonAsset))),
                new TextureRegionDrawable(
                        new TextureRegion(game.assetManager.get(AssetLoader.exitButtonDarkAsset))));
        exitButton.setPosition(520, 60);
        exitButton.setSize(79, 75);
        stage.addActor(exitButton);

        // Must run after the buttons and skin exist, because it dereferences both.
        addButtonListeners();

        // The overlay and spinner are added last so they draw over the whole menu.
        stage.addActor(getOverlay());
        stage.addActor(getSpinner());

        // The stage comes first so dialogs and buttons take touches, then this screen handles the
        // BACK key.
        InputMultiplexer input = new InputMultiplexer();
        input.addProcessor(stage);
        input.addProcessor(this);
        Gdx.input.setInputProcessor(input);
    }
}
