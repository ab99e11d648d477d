// Stand-in for the Google Play Games message listener (shrunk name realtime.b), which no registry
// serves.
package com.google.android.gms.games.multiplayer.realtime;

public interface b {
    void a(a message);
}
