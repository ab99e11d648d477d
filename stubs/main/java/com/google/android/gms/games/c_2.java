// Stand-in for the Google Play Games entry points (shrunk name c_2), which no registry serves.
// There is no network: rooms are made on this device, sent messages are kept with their room and
// recipient, and the invitation listener is kept, so a test can play the other side.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.games.multiplayer.a_2;
import com.google.android.gms.games.multiplayer.f;
import com.google.android.gms.games.multiplayer.realtime.d;
import com.google.android.gms.games.multiplayer.realtime.e;
import com.google.android.gms.games.multiplayer.realtime.g;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class c_2 {
    public static final Rooms k = new Rooms();
    public static final Invitations i = new Invitations();
    public static final Players l = new Players();

    public static class Players {
        /** The signed-in player, or null. */
        public f_2 b(com.google.a.a.a.a client) {
            return client.player();
        }

        /** The signed-in player's id, or null. */
        public String a(com.google.a.a.a.a client) {
            f_2 player = client.player();
            return player == null ? null : player.c();
        }
    }

    public static class Invitations {
        public com.google.android.gms.games.multiplayer.e listener;
        private final Map<String, a_2> pending = new HashMap<>();

        public void a(com.google.a.a.a.a client, com.google.android.gms.games.multiplayer.e listener) {
            this.listener = listener;
        }

        /** The invitation inbox. */
        public Intent a(com.google.a.a.a.a client) {
            return new Intent("com.google.android.gms.games.SHOW_INVITATIONS");
        }

        /** Another player invites this one. */
        public void deliver(a_2 invitation) {
            pending.put(invitation.c(), invitation);
            if (listener != null)
                listener.a(invitation);
        }

        /** The inviter withdraws the invitation. */
        public void withdraw(String invitationId) {
            pending.remove(invitationId);
            if (listener != null)
                listener.a(invitationId);
        }
    }

    public static class Rooms {
        /** A message sent to a participant of a room. */
        public static class Sent {
            public final String roomId, to;
            public final byte[] data;

            Sent(String roomId, String to, byte[] data) {
                this.roomId = roomId;
                this.to = to;
                this.data = data;
            }
        }

        public final List<Sent> sent = new ArrayList<>();
        public d room;
        public e config;

        /** Creates a room with this player first, then the invitees, then the auto-matched. */
        public void a(com.google.a.a.a.a client, e config) {
            ArrayList<f> participants = new ArrayList<>();
            participants.add(participant(client.player()));
            for (String invitee : config.invitees)
                participants.add(new f("p-" + invitee, invitee, null, invitee));
            int automatched = config.autoMatchCriteria == null ? 0
                    : config.autoMatchCriteria.getInt("min_automatch_players");
            for (int n = 1; n <= automatched; n++)
                participants.add(new f("auto-" + n, "Player " + (n + 1), null, "auto-" + n));
            open(config, new d(UUID.randomUUID().toString(), participants), false);
        }

        /** Joins the room of a pending invitation: the inviter first, then this player. */
        public void b(com.google.a.a.a.a client, e config) {
            a_2 invitation = i.pending.remove(config.invitationId);
            if (invitation == null) {
                config.roomListener.b(1, null);
                return;
            }
            ArrayList<f> participants = new ArrayList<>();
            participants.add(invitation.d());
            participants.add(participant(client.player()));
            open(config, new d(invitation.c(), participants), true);
        }

        private f participant(f_2 player) {
            return new f("p-" + player.c(), player.e(), player.g(), player.c());
        }

        private void open(e config, d room, boolean joined) {
            this.config = config;
            this.room = room;
            if (joined)
                config.roomListener.b(0, room);
            else
                config.roomListener.a(0, room);
            if (config.statusListener != null)
                config.statusListener.c(room);
            config.roomListener.c(0, room);
        }

        /** Leaves the room. */
        public void a(com.google.a.a.a.a client, g listener, String roomId) {
            room = null;
            listener.a(0, roomId);
        }

        /** The waiting room of a room. */
        public Intent a(com.google.a.a.a.a client, d room, int minParticipants) {
            return new Intent("com.google.android.gms.games.SHOW_REAL_TIME_WAITING_ROOM")
                    .putExtra("room", room.b()).putExtra("min_participants", minParticipants);
        }

        /** The player picker for min to max opponents. */
        public Intent a(com.google.a.a.a.a client, int min, int max) {
            return new Intent("com.google.android.gms.games.SELECT_OPPONENTS")
                    .putExtra("min", min).putExtra("max", max);
        }

        /** Sends a reliable message; it is kept, since there is no network. */
        public void a(com.google.a.a.a.a client, Object callback, byte[] data, String roomId, String participantId) {
            sent.add(new Sent(roomId, participantId, data));
        }
    }
}
