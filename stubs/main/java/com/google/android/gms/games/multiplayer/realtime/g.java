// Stand-in for the Google Play Games room update listener (shrunk name realtime.g), which no
// registry serves. A status code of 0 means success.
package com.google.android.gms.games.multiplayer.realtime;

public interface g {
    /** Room left. */
    void a(int code, String roomId);

    /** Room created. */
    void a(int code, d room);

    /** Room joined. */
    void b(int code, d room);

    /** Room connected: every participant is in. */
    void c(int code, d room);
}
