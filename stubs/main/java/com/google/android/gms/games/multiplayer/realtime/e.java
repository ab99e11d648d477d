// Stand-in for the Google Play Games room configuration (shrunk name realtime.e) and its builder,
// which no registry serves.
package com.google.android.gms.games.multiplayer.realtime;

import android.os.Bundle;

import java.util.ArrayList;

/**
 * Copies the builder's listeners, invitees, auto-match criteria and invitation id into public
 * final fields; the invitee list is the builder's own list, not a copy, and build runs no checks.
 */
public class e {
    public final g roomListener;
    public final b messageListener;
    public final f statusListener;
    public final ArrayList<String> invitees;
    public final Bundle autoMatchCriteria;
    public final String invitationId;

    private e(a builder) {
        roomListener = builder.roomListener;
        messageListener = builder.messageListener;
        statusListener = builder.statusListener;
        invitees = builder.invitees;
        autoMatchCriteria = builder.autoMatchCriteria;
        invitationId = builder.invitationId;
    }

    /** Auto-match criteria for min to max other players. */
    public static Bundle a(int min, int max, long exclusiveBitMask) {
        Bundle criteria = new Bundle();
        criteria.putInt("min_automatch_players", min);
        criteria.putInt("max_automatch_players", max);
        criteria.putLong("exclusive_bit_mask", exclusiveBitMask);
        return criteria;
    }

    public static a a(g roomListener) {
        return new a(roomListener);
    }

    public static class a {
        private final g roomListener;
        private b messageListener;
        private f statusListener;
        private ArrayList<String> invitees = new ArrayList<>();
        private Bundle autoMatchCriteria;
        private String invitationId;

        a(g roomListener) {
            this.roomListener = roomListener;
        }

        public a a(ArrayList<String> playerIds) {
            invitees.addAll(playerIds);
            return this;
        }

        public a a(b listener) {
            messageListener = listener;
            return this;
        }

        public a a(f listener) {
            statusListener = listener;
            return this;
        }

        public a a(Bundle criteria) {
            autoMatchCriteria = criteria;
            return this;
        }

        public a a(String invitation) {
            invitationId = invitation;
            return this;
        }

        public e a() {
            return new e(this);
        }
    }
}
