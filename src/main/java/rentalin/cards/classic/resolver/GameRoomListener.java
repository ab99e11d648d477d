/*
 * Receives the callbacks of the four implemented multiplayer interfaces and turns them into state
 * on the ActionsResolverHelper and calls on activity.game. In the create, join and connect
 * callbacks a nonzero status code means failure: progress is hidden, a toast is shown and the
 * handler returns. c(d) records the participants, this player's id and the room id. c(int, d) with
 * code 0 then calls startGame. Incoming message bytes go to the game unchanged, and a lost room or
 * departed peer reports a disconnect.
 */
package rentalin.cards.classic.resolver;

import android.util.Log;

import com.google.android.gms.games.c_2;
import com.google.android.gms.games.multiplayer.a_2;
import com.google.android.gms.games.multiplayer.e;
import com.google.android.gms.games.multiplayer.realtime.b;
import com.google.android.gms.games.multiplayer.realtime.d;
import com.google.android.gms.games.multiplayer.realtime.f;
import com.google.android.gms.games.multiplayer.realtime.g;

import java.util.List;

import rentalin.cards.classic.AndroidLauncher;

/***********************************************************
 * Handles invitations, room updates, room status updates
 * and real-time messages for the multiplayer game.
 ************************************************************/
class GameRoomListener implements e, b, f, g {

    private final String logTag = "ActionsResolverListener";
    private ActionsResolverHelper services;
    private com.google.a.a.a.a gameClient;
    private AndroidLauncher activity;

    GameRoomListener(AndroidLauncher activity, com.google.a.a.a.a client, ActionsResolverHelper helper) {
        this.activity = activity;
        gameClient = client;
        services = helper;
    }

    /**
     * Only hides progress; no room state is cleared here.
     */
    @Override
    public void a(int code, String roomId) {
        Log.d(logTag, "onLeftRoom, code " + code);
        activity.game.hideProgress();
    }

    @Override
    public void a(int code, d room) {
        Log.d(logTag, "onRoomCreated(" + code + ", " + room + ")");
        activity.game.hideProgress();
        if (code != 0) {
            services.showToast("Failed to create Game Room");
            return;
        }

        // Stored before the waiting room opens. c(d) keeps this id because it fills roomId only
        // while it is still null.
        services.roomId = room.b();

        services.showWaitingRoom(room, 2);
    }

    @Override
    public void a(a_2 action) {
        // Only one pending id is kept, so a second one replaces the first.
        services.invitationId = action.c();
        Log.d(logTag, "Invitation Recieved: " + services.invitationId);

        activity.game.showInvitation(action.d().f());
    }

    @Override
    public void a(String pId) {
        // Comparing with the stored id means a removal for some other id leaves the shown prompt
        // in place.
        if (services.invitationId != null && services.invitationId.equals(pId)) {
            Log.d(logTag, "Invitation Removed: " + services.invitationId);
            services.invitationId = null;

            activity.game.hideInvitation();
        }
    }

    @Override
    public void b(int code, d room) {
        Log.d(logTag, "onJoinedRoom(" + code + ", " + room + ")");
        activity.game.hideProgress();
        if (code != 0) {
            Log.e(logTag, "*** Error: onRoomConnected, status " + code);
            services.showToast("Failed to Join Room");
            return;
        }

        services.showWaitingRoom(room, 2);
    }

    @Override
    public void b(d room) {
        Log.d(logTag, "OnRoomAutoMatching : " + room.b());
    }

    @Override
    public void b(String peerId) {
        Log.d(logTag, "onP2PConnected : " + peerId);
    }

    @Override
    public void c(int code, d room) {
        Log.d(logTag, "onRoomConnected(" + code + ", " + room + ")");
        activity.game.hideProgress();

        if (code != 0) {
            Log.e(logTag, "*** Error: onRoomConnected, status " + code);
            services.showToast("Failed to Connect to Room");
            return;
        }

        // participants may already be set by c(d); this check keeps that list when no room is
        // passed, and startGame runs either way.
        if (room != null) {
            services.participants = room.i();
        }

        services.startGame();
    }

    @Override
    public void c(d room) {
        Log.d(logTag, "onConnectedToRoom.");

        services.participants = room.i();
        services.myParticipantId = room.a(c_2.l.a(gameClient.b()));

        // Fills roomId only when it is unset, for example after b(int, d), which never sets it.
        if (services.roomId == null)
            services.roomId = room.b();

        Log.d(logTag, "Room ID: " + services.roomId);
        Log.d(logTag, "My ID " + services.myParticipantId);
        Log.d(logTag, "<< CONNECTED TO ROOM>>");
    }

    @Override
    public void d(d room) {
        Log.d(logTag, "onDisconnectedFromRoom : " + room.b());

        // Cleared so that the next room starts from null and can be filled again.
        services.roomId = null;

        activity.game.onDisconnected("Network");
    }

    @Override
    public void f(d room, List<String> peerNames) {
        Log.d(logTag, "onPeersDisconnected : " + room.b());

        // Peer loss reports "OtherPlayer" while losing the room reports "Network", so the game can
        // tell the two apart.
        activity.game.onDisconnected("OtherPlayer");
    }

    @Override
    public void e(d room, List<String> peerNames) {
        Log.d(logTag, "onPeersConnected : " + room.b());
    }

    @Override
    public void a(com.google.android.gms.games.multiplayer.realtime.a rtm) {
        Log.d(logTag, "Realtime Message Recieved");
        byte[] buf = rtm.a();
        // Bytes are forwarded as received; decoding is left to the game.
        activity.game.onMessageReceived(buf);
    }

    @Override
    public void c(d room, List<String> participants) {
        Log.d(logTag, "onPeerJoined : " + room.b());
    }

    @Override
    public void d(d room, List<String> participants) {
        Log.d(logTag, "onPeerLeft : " + room.b());

        // Treated the same as a peer disconnect.
        activity.game.onDisconnected("OtherPlayer");
    }

    @Override
    public void c(String peerId) {
        Log.d(logTag, "onP2PDisConnected : " + peerId);
    }

    @Override
    public void b(d room, List<String> participants) {
        Log.d(logTag, "onPeerDeclined : " + room.b());
    }

    @Override
    public void a(d room, List<String> participants) {
        Log.d(logTag, "onPeerInvitedToRoom : " + room.b());
    }

}
