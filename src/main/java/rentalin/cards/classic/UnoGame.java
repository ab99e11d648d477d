/*
 * libGDX Game that shows a loading screen until assets finish, then switches to MainMenuScreen and
 * forwards platform events to the current BaseScreen. When no screen exists yet, invitations and
 * ready players are buffered and replayed once the main menu is set. Progress, message, disconnect
 * and invitation-removal calls are dropped in that case. After loading, render follows each
 * screen's previous or next link to move between screens.
 */
package rentalin.cards.classic;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import java.util.ArrayList;

import rentalin.cards.classic.GameElements.Player;
import rentalin.cards.classic.GameHelpers.AssetLoader;
import rentalin.cards.classic.Utilities.PlatformServices;
import rentalin.cards.classic.screens.BaseScreen;
import rentalin.cards.classic.screens.MainMenuScreen;

public class UnoGame extends Game {

	private Texture loadingTexture;
	private Sprite loadingSprite;

	public AssetLoader assets;
	private SpriteBatch batch;
	private OrthographicCamera camera;

	private PlatformServices controller;

	private boolean hasPendingInvitation = false;

	private String pendingInvitation = null;
	private boolean hasPendingPlayers = false;
	private boolean pendingStartFirst = false;
	private ArrayList<Player> pendingPlayers = null;

	/**
	 * Only stores the controller; assets are not built until create runs.
	 */
	public UnoGame(PlatformServices controller) {
		this.controller = controller;
	}

	public void showProgress() {
		BaseScreen screen = (BaseScreen) getScreen();
		if (screen != null)
			screen.showSpinner();
	}

	/**
	 * While no screen exists, only the latest players and startFirst value are kept.
	 */
	public void onPlayersReady(ArrayList<Player> players, boolean startFirst) {
		BaseScreen screen = (BaseScreen) getScreen();
		if (screen != null)
			screen.onPlayersReady(players, startFirst);
		else {
			hasPendingPlayers = true;
			pendingPlayers = players;
			pendingStartFirst = startFirst;
		}
	}

	public void showInvitation(String sender) {
		BaseScreen screen = (BaseScreen) getScreen();
		if (screen != null)
			screen.onInvitation(sender);
		else {
			hasPendingInvitation = true;
			this.pendingInvitation = sender;
		}
	}

	public void onMessageReceived(byte[] data) {
		BaseScreen screen = (BaseScreen) getScreen();
		if (screen != null)
			screen.onMessageReceived(data);
	}

	public void hideProgress() {
		BaseScreen screen = (BaseScreen) getScreen();
		if (screen != null)
			screen.hideSpinner();
	}

	public void onDisconnected(String reason) {
		BaseScreen screen = (BaseScreen) getScreen();
		if (screen != null)
			screen.onError(reason);
	}

	/**
	 * With no screen, this drops any buffered invitation so it is not replayed, though
	 * pendingInvitation keeps its text.
	 */
	public void hideInvitation() {
		BaseScreen screen = (BaseScreen) getScreen();
		if (screen != null)
			screen.onInvitationRemoved();
		else {
			hasPendingInvitation = false;
		}
	}

	@Override
	public void create() {
		assets = new AssetLoader(controller);
		assets.assetManager.load(AssetLoader.brandAsset);
		// The brand image is loaded synchronously so the loading screen can draw it at once. The
		// rest comes from loadAll, and render keeps calling assetManager.update until that reports
		// done.
		assets.assetManager.finishLoading();
		assets.loadAll();
		camera = new OrthographicCamera();
		// Fixed 800x480 world units, which the loading-screen coordinates below assume.
		camera.setToOrtho(false, 800, 480);
		camera.update();
		batch = new SpriteBatch();

		loadingTexture = assets.assetManager.get(AssetLoader.brandAsset);

		// Created outside the asset manager, so dispose frees this texture separately.
		loadingSprite = new Sprite(new Texture(Gdx.files.internal("images/loading.png")));
		loadingSprite.setPosition(375, 25);
		loadingSprite.setSize(50, 50);
		loadingSprite.setOriginCenter();
		Gdx.input.setCatchBackKey(true);
	}

	@Override
	public void dispose() {
		assets.dispose();
		loadingSprite.getTexture().dispose();
		batch.dispose();
	}

	@Override
	public void render() {
		// super.render draws the current screen first; the checks after it switch screens for the
		// next frame.
		super.render();
		BaseScreen screen = (BaseScreen) getScreen();
		if (screen != null) {
			// A screen with inputEnabled and a previous screen goes back first. Otherwise an
			// active screen with a next screen moves forward.
			if (screen.inputEnabled && screen.getPreviousScreen() != null)
				setScreen(screen.getPreviousScreen());
			else if (screen.active && screen.getNextScreen() != null)
				setScreen(screen.getNextScreen());
		} else {
			// showing loading screen
			if (assets.assetManager.update()) {
				setScreen(new MainMenuScreen(assets));

				// getScreen() is set by now, so showInvitation delivers straight to the screen.
				// Nulling pendingInvitation stops a second replay.
				if (hasPendingInvitation && pendingInvitation != null) {
					showInvitation(pendingInvitation);
					pendingInvitation = null;
				}

				// Runs only on the frame loading finishes, since getScreen is non-null after that,
				// and delivers the buffered players straight to the main menu.
				if (hasPendingPlayers && pendingPlayers != null) {
					onPlayersReady(pendingPlayers, pendingStartFirst);
				}
			} else {
				Gdx.gl.glClearColor(0.0f, 0.121f, 0.328f, 1.0f);
				Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
				batch.setProjectionMatrix(camera.combined);
				batch.begin();
				batch.draw(loadingTexture, 200, 180, 400, 221);
				loadingSprite.draw(batch);
				// Advances the spinner 2 degrees per frame, wrapped by % 360, which is 120 degrees
				// per second at 60 frames per second.
				loadingSprite.setRotation((loadingSprite.getRotation() + 2) % 360);
				batch.end();
			}
		}
	}
}
