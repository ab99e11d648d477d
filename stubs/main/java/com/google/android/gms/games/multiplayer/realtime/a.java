// Stand-in for the Google Play Games real-time message (shrunk name realtime.a), which no registry
// serves.
package com.google.android.gms.games.multiplayer.realtime;

public class a {
    private final byte[] data;

    public a(byte[] data) {
        this.data = data;
    }

    /** The message bytes. */
    public byte[] a() {
        return data;
    }
}
