// Stand-in for the Google Play Games room participant (shrunk name multiplayer.f), which no
// registry serves.
package com.google.android.gms.games.multiplayer;

import android.net.Uri;

public class f {
    private final String id, name, playerId;
    private final Uri icon;

    public f(String id, String name, Uri icon, String playerId) {
        this.id = id;
        this.name = name;
        this.icon = icon;
        this.playerId = playerId;
    }

    /** Participant id. */
    public String i() {
        return id;
    }

    /** Display name. */
    public String f() {
        return name;
    }

    /** Icon image Uri, or null. */
    public Uri g() {
        return icon;
    }

    /** The player behind this participant. */
    public String playerId() {
        return playerId;
    }
}
