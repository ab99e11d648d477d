// Stand-in for the Google Play Games room (shrunk name realtime.d), which no registry serves.
package com.google.android.gms.games.multiplayer.realtime;

import com.google.android.gms.games.multiplayer.f;

import java.util.ArrayList;

public class d {
    private final String id;
    private final ArrayList<f> participants;

    public d(String id, ArrayList<f> participants) {
        this.id = id;
        this.participants = participants;
    }

    /** Room id. */
    public String b() {
        return id;
    }

    /** Participants in room order. */
    public ArrayList<f> i() {
        return participants;
    }

    /** The participant id of a player, or null when the player is not in the room. */
    public String a(String playerId) {
        for (f participant : participants)
            if (participant.playerId().equals(playerId))
                return participant.i();
        return null;
    }
}
