/*
 * Connects the game's PlatformServices calls to Android activities, window flags and the
 * multiplayer calls reached through gameHelper. createNewGame and acceptGameRequest launch
 * activities under the private request codes, and onActivityResult hides progress and routes each
 * result by code to the select-players, invitation-inbox or waiting-room handler. Each
 * room-joining path builds a config on roomCallbacks, shows progress and keeps the screen awake;
 * leaveCurrentRoom clears the screen flag and roomId. startGame turns participants into an ordered
 * player list and posts it to the libGDX thread. roomId, invitationId, myParticipantId and
 * participants are package-visible fields that this class reads, and it only ever sets roomId and
 * invitationId to null.
 */
package rentalin.cards.classic.resolver;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.google.android.gms.common.images.ImageManager;
import com.google.android.gms.games.c_2;
import com.google.android.gms.games.f_2;
import com.google.android.gms.games.multiplayer.a_2;
import com.google.android.gms.games.multiplayer.f;
import com.google.android.gms.games.multiplayer.realtime.e;

import java.util.ArrayList;

import rentalin.cards.classic.AndroidLauncher;
import rentalin.cards.classic.GameElements.Player;
import rentalin.cards.classic.GameElements.RemotePlayer;
import rentalin.cards.classic.Utilities.AdsListener;
import rentalin.cards.classic.Utilities.PlatformServices;
import rentalin.cards.classic.Utilities.Sharer;

public class ActionsResolverHelper implements PlatformServices {

    /**
     * Request codes passed to startActivityForResult; they must stay distinct because
     * onActivityResult picks the handler by matching them, and a code that matches none of them is
     * ignored.
     */
    private static final int RC_SELECT_PLAYERS_UI = 10000;
    private static final int RC_INVITATION_INBOX_UI = 10001;
    private static final int RC_WAITING_ROOM_UI = 10002;

    private final String tag = "ActionsResolverHelper";

    /**
     * leaveCurrentRoom sets this to null, and send drops every message while it is null.
     */
    String roomId = null;
    /**
     * Read by acceptInvitation to build its config and then set to null there.
     */
    String invitationId = null;

    /**
     * Compared with each participant's i() in startGame to find the local entry; if nothing
     * matches, every participant is treated as remote.
     */
    String myParticipantId = null;

    /**
     * startGame returns without doing anything while this is null.
     */
    ArrayList<f> participants = null;

    private AndroidLauncher launcher;
    private com.google.a.a.a.a gameHelper;
    private GameRoomListener roomCallbacks;
    private BannerAds listener;
    public ScreenshotShare screenshotSharer;
    /**
     * Set by dismissInvitation so that a non-OK waiting-room result still reaches startGame();
     * startGame(int) resets it to false.
     */
    private boolean gameStarting = false;

    public ActionsResolverHelper(AndroidLauncher launcher, com.google.a.a.a.a gameHelper, BannerAds bannerAds, ScreenshotShare screenshotShare) {
        this.launcher = launcher;
        this.gameHelper = gameHelper;
        // The listener is built with this helper, and every config built below registers this same
        // instance.
        this.roomCallbacks = new GameRoomListener(launcher, gameHelper, this);
        this.listener = bannerAds;
        this.screenshotSharer = screenshotShare;
    }

    /**
     * Copies the bitmap into a new RGBA8888 texture by uploading it through GLUtils to the
     * texture's GL handle, then unbinds. It needs a current GL context, which is why loadAvatar
     * posts the call to the libGDX thread. A null bitmap gives null.
     */
    private Texture toTexture(Drawable avatar) {
        Bitmap bmp = ((BitmapDrawable) avatar).getBitmap();
        if (bmp == null) return null;
        Texture texture = new Texture(bmp.getWidth(), bmp.getHeight(), Pixmap.Format.RGBA8888);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture.getTextureObjectHandle());
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bmp, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        // The bitmap is recycled once uploaded, so the drawable's bitmap cannot be drawn after
        // this.
        bmp.recycle();
        return texture;
    }

    public void onConnectionReset() {

    }

    /**
     * Receives the activity's response code from onActivityResult despite the parameter name; any
     * value other than RESULT_OK is logged and the method returns.
     */
    private void onSelectPlayersResult(int requestCode, Intent intent) {
        if (requestCode != Activity.RESULT_OK) {
            Log.w(tag, "*** select players UI cancelled, " + requestCode);
            return;
        }

        Log.d(tag, "Select players UI succeeded.");

        // get the invitee list
        ArrayList<String> invitees = intent
                .getStringArrayListExtra("players");
        Log.d(tag, "Invitee count: " + invitees.size());
        // get the automatch criteria
        Bundle autoMatchCriteria = null;
        int minAutoMatchPlayers = intent.getIntExtra(
                "min_automatch_players", 0);
        int maxAutoMatchPlayers = intent.getIntExtra(
                "max_automatch_players", 0);

        // Both bounds default to 0, and criteria are built only if either is positive: 1 and 3
        // give e.a(1, 3, 0), while 0 and 0 leave autoMatchCriteria null and add nothing to the
        // builder.
        if (minAutoMatchPlayers > 0 || maxAutoMatchPlayers > 0) {
            autoMatchCriteria = e.a(
                    minAutoMatchPlayers,
                    maxAutoMatchPlayers, 0);
            Log.d(tag, "Automatch criteria: " + autoMatchCriteria);
        }

        Log.d(tag, "Creating room...");
        // The builder is created from roomCallbacks and then given it again under two casts, one
        // for each interface the a overloads accept.
        e.a rtmConfigBuilder = e
                .a(roomCallbacks);
        rtmConfigBuilder.a(invitees);
        rtmConfigBuilder.a((com.google.android.gms.games.multiplayer.realtime.b) roomCallbacks);
        rtmConfigBuilder.a((com.google.android.gms.games.multiplayer.realtime.f) roomCallbacks);
        if (autoMatchCriteria != null) {
            rtmConfigBuilder.a(autoMatchCriteria);
        }
        // Progress and the keep-awake flag are set before the built config is handed to c_2.k.a.
        launcher.game.showProgress();
        keepScreenOn();
        c_2.k.a(gameHelper.b(),
                rtmConfigBuilder.a());
        Log.d(tag, "Room created, waiting for it to be ready...");
    }

    /**
     * Loads a player's profile picture and sets it as the player's texture.
     *
     * @param avatarUri Link to the player image
     */
    private void loadAvatar(final Player localPlayer, Uri avatarUri) {
        ImageManager.a(launcher)
                .a(new ImageManager.a() {
                    @Override
                    public void a(Uri uri, Drawable drawable, boolean success) {
                        // Only a successful load acts; otherwise the player keeps its current
                        // texture. The texture is built inside postRunnable because toTexture
                        // issues GL calls.
                        if (success)
                            Gdx.app.postRunnable(new Runnable() {
                                                     @Override
                                                     public void run() {
                                                         localPlayer.setTexture(toTexture(drawable));
                                                     }
                                                 }
                            );
                    }
                }, avatarUri);
    }

    /**
     * A null invitation does nothing, and no progress is shown; otherwise the config carries the
     * invitation id and goes to c_2.k.b, after which the screen is kept awake and progress is
     * shown.
     */
    private void joinInvitedRoom(String invitation) {
        if (invitation != null) {
            e.a rtmConfigBuilder = e.a(roomCallbacks);
            rtmConfigBuilder.a((com.google.android.gms.games.multiplayer.realtime.b) roomCallbacks);
            rtmConfigBuilder.a((com.google.android.gms.games.multiplayer.realtime.f) roomCallbacks);
            rtmConfigBuilder.a(invitation);
            c_2.k.b(gameHelper.b(),
                    rtmConfigBuilder.a());
            keepScreenOn();
            launcher.game.showProgress();
        }
    }

    /**
     * Window flag changes belong on the UI thread, so callers that may be off it wrap this call in
     * runOnUiThread.
     */
    private void keepScreenOn() {
        launcher.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void joinRandomGame(int opponents) {
        // The count is both the lower and upper automatch bound, so 3 opponents give bounds
        // 3..3.
        Bundle autoMatchCriteria = e
                .a(opponents, opponents, 0);
        e.a rtmConfigBuilder = e
                .a(roomCallbacks);
        rtmConfigBuilder.a((com.google.android.gms.games.multiplayer.realtime.b) roomCallbacks);
        rtmConfigBuilder.a((com.google.android.gms.games.multiplayer.realtime.f) roomCallbacks);
        rtmConfigBuilder.a(autoMatchCriteria);
        launcher.game.showProgress();
        // Only keepScreenOn moves to the UI thread; showProgress and the c_2.k.a call run on the
        // caller's thread.
        launcher.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                keepScreenOn();
            }
        });
        c_2.k.a(gameHelper.b(),
                rtmConfigBuilder.a());
    }

    /**
     * The screen flag is cleared even when there is no room. The room is left only when roomId is
     * set and gameHelper.c() is true, and roomId is still reset if that call throws, because the
     * exception is caught and printed.
     */
    private void leaveCurrentRoom() {
        Log.d(tag, "Leaving room.");
        allowScreenSleep();
        if (roomId != null && gameHelper.c()) {
            try {
                c_2.k.a(gameHelper.b(),
                        roomCallbacks, roomId);
                launcher.game.showProgress();
            } catch (Exception e) {
                e.printStackTrace();
            }
            roomId = null;
        }
    }

    public void onActivityResult(int requestCode, int responseCode,
                                 Intent intent) {
        // Progress is hidden for every result before routing, including results whose code matches
        // no case.
        launcher.game.hideProgress();
        switch (requestCode) {
            case RC_INVITATION_INBOX_UI:
                onInvitationInboxResult(responseCode, intent);
                break;
            case RC_WAITING_ROOM_UI:
                startGame(responseCode);
                break;
            case RC_SELECT_PLAYERS_UI:
                onSelectPlayersResult(responseCode, intent);
                break;
        }
    }

    /**
     * A response other than RESULT_OK is only logged; on OK the parcelable under "invitation" is
     * read and its c() value goes to joinInvitedRoom, which ignores null.
     */
    private void onInvitationInboxResult(int responseCode, Intent intent) {
        if (responseCode != Activity.RESULT_OK) {
            Log.w(tag, "*** invitation inbox UI cancelled, " + responseCode);
            return;
        }

        Log.d(tag, "Invitation inbox UI succeeded.");
        a_2 invitation = intent.getExtras().getParcelable(
                "invitation");

        // accept invitation
        if (invitation != null) {
            joinInvitedRoom(invitation.c());
        }
    }

    /**
     * Without gameStarting, any non-OK code returns here; only 10005 and RESULT_CANCELED also
     * leave the room, and other codes stay joined. With gameStarting set, even a cancelled result
     * falls through: the flag is reset and startGame() runs.
     */
    private void startGame(int responseCode) {
        if (!gameStarting && responseCode != Activity.RESULT_OK) {
            if (responseCode == 10005) {
                leaveCurrentRoom();
            } else if (responseCode == Activity.RESULT_CANCELED) {
                leaveCurrentRoom();
            }
            return;
        }
        gameStarting = false;
        Log.d(tag, "Starting game (waiting room returned OK).");
        startGame();
    }

    /**
     * Launched under RC_WAITING_ROOM_UI, so its result reaches startGame(int) through
     * onActivityResult.
     */
    void showWaitingRoom(com.google.android.gms.games.multiplayer.realtime.d room, int minParticipants) {
        Intent i = c_2.k.a(gameHelper
                        .b(), room,
                minParticipants);
        launcher.startActivityForResult(i, RC_WAITING_ROOM_UI);
    }

    void showToast(String message) {
        Toast.makeText(launcher.getContext(), message, Toast.LENGTH_LONG).show();
    }

    public void onReady() {
    }

    @Override
    public void send(String participantId, byte[] message) {
        // The message is dropped without notice when the participant id or roomId is null;
        // otherwise it goes to c_2.k.a with a null second argument.
        if (participantId != null && roomId != null) {
            Log.d(tag, "Message send to participant:" + participantId);
            c_2.k.a(
                    gameHelper.b(),
                    null, message, roomId, participantId);
        }
    }


    @Override
    public boolean isSignedIn() {
        return gameHelper.c();
    }

    public void checkPendingInvitation() {
        // Registers roomCallbacks through c_2.i.a, then tries gameHelper.e(); when that is null
        // joinInvitedRoom does nothing. hideProgress runs last on both paths.
        c_2.i.a(gameHelper.b(), roomCallbacks);
        this.joinInvitedRoom(gameHelper.e());
        launcher.game.hideProgress();
    }

    public void hideProgress() {
        launcher.game.hideProgress();
    }

    @Override
    public void signIn() {
        // Progress is shown on the calling thread, while gameHelper.f() runs later on the UI
        // thread.
        launcher.game.showProgress();
        launcher.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                gameHelper.f();
            }
        });
    }

    @Override
    public void createNewGame() {
        // The result returns through onActivityResult to onSelectPlayersResult, and that routing
        // hides this progress again.
        Intent intent = c_2.k.a(gameHelper.b(), 1, 5);
        launcher.startActivityForResult(intent, RC_SELECT_PLAYERS_UI);
        launcher.game.showProgress();
    }

    @Override
    public void acceptInvitation() {
        Log.d(tag, "Accepting invitation: " + invitationId);
        // The log and the config both read invitationId before it is set to null below; the config
        // then goes to c_2.k.b, as in joinInvitedRoom.
        e.a roomConfigBuilder = e.a(roomCallbacks);
        roomConfigBuilder.a(invitationId).a((com.google.android.gms.games.multiplayer.realtime.b) roomCallbacks).a((com.google.android.gms.games.multiplayer.realtime.f) roomCallbacks);
        launcher.game.showProgress();

        launcher.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                keepScreenOn();
            }
        });
        invitationId = null;
        c_2.k.b(gameHelper.b(),
                roomConfigBuilder.a());
    }

    @Override
    public void dismissInvitation() {
        // The flag is set before the waiting-room activity is finished, so the result that closing
        // it can deliver is treated as a start by startGame(int) even when it is not RESULT_OK.
        gameStarting = true;
        launcher.finishActivity(RC_WAITING_ROOM_UI);
    }

    @Override
    public void acceptGameRequest() {
        // The result is routed by RC_INVITATION_INBOX_UI to onInvitationInboxResult.
        Intent intent = c_2.i.a(gameHelper.b());
        launcher.game.showProgress();
        launcher.startActivityForResult(intent, RC_INVITATION_INBOX_UI);
    }

    @Override
    public String getPlayerId() {
        // An empty string comes back both when gameHelper.c() is false and when c_2.l.b gives
        // null.
        if (!gameHelper.c()) {
            return "";
        }
        f_2 localPlayer = c_2.l.b(gameHelper.b());
        return (localPlayer != null) ? localPlayer.c() : "";
    }

    /**
     * Undoes keepScreenOn; leaveRoom runs it on the UI thread through leaveCurrentRoom.
     */
    void allowScreenSleep() {
        launcher.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    void startGame() {

        // For participants [A, me, B, C], players becomes [me, B, C, A] and start_first is false;
        // for [me, B, C] it becomes [me, B, C] and start_first is true. If myParticipantId matches
        // no entry, all remotes keep list order and start_first is false.
        if (participants != null) {

            ArrayList<Player> players = new ArrayList<Player>();
            final ArrayList<RemotePlayer> firsts = new ArrayList<RemotePlayer>();
            final ArrayList<RemotePlayer> lasts = new ArrayList<RemotePlayer>();

            Player localPlayer = new Player(c_2.l.b(
                    gameHelper.b()).e(), myParticipantId, launcher.game.assets);
            players.add(localPlayer);
            loadAvatar(localPlayer, c_2.l.b(gameHelper
                    .b()).g());

            // participants listed after the local player come before those listed ahead of it
            Boolean startFirst = null;
            for (int i = 0; i < participants.size(); i++) {
                if (!participants.get(i).i().equals(myParticipantId)) {
                    RemotePlayer remotePlayer = new RemotePlayer(participants.get(i)
                            .f(), launcher.game.assets, participants.get(i).i());
                    // Each remote player is sent its starting notice as it is built, before the
                    // list is ordered.
                    remotePlayer.sendGameStarting();
                    loadAvatar(remotePlayer, participants.get(i).g());
                    if (startFirst != null) {
                        lasts.add(remotePlayer);
                    } else {
                        firsts.add(remotePlayer);
                    }
                } else {
                    // Becomes true only when the local entry is at index 0; once it is set, every
                    // later remote goes to lasts.
                    startFirst = i == 0;
                }
            }
            players.addAll(lasts);
            players.addAll(firsts);
            // A null startFirst, meaning the local id was not found, counts as false.
            final boolean start_first = startFirst != null && startFirst;
            // onPlayersReady runs on the libGDX thread with the list built here.
            Gdx.app.postRunnable(new Runnable() {
                                     @Override
                                     public void run() {
                                         launcher.game.onPlayersReady(players, start_first);
                                     }
                                 }
            );
        }
    }

    @Override
    public Sharer getScreenshotSharer() {
        return screenshotSharer;
    }

    @Override
    public AdsListener getAds() {
        return getListener();
    }

    public BannerAds getListener() {
        return listener;
    }

    @Override
    public void rateGame() {
        // The market URI for this package is opened on the UI thread; if no activity handles it,
        // ActivityNotFoundException is caught and a toast is shown instead.
        launcher.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Uri uri = Uri.parse("market://details?id=" + launcher.getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    launcher.startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(launcher, " unable to find market app", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public void leaveRoom() {
        // leaveCurrentRoom changes window flags, so it runs on the UI thread.
        launcher.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                leaveCurrentRoom();
            }
        });
    }

}
