// Stand-in for the Google Play Games room status listener (shrunk name realtime.f), which no
// registry serves.
package com.google.android.gms.games.multiplayer.realtime;

import java.util.List;

public interface f {
    void a(d room, List<String> invited);

    void b(d room, List<String> declined);

    void c(d room, List<String> joined);

    void d(d room, List<String> left);

    void e(d room, List<String> connected);

    void f(d room, List<String> disconnected);

    /** Auto-matching. */
    void b(d room);

    /** This player connected to the room. */
    void c(d room);

    /** This player lost the room. */
    void d(d room);

    void b(String participantId);

    void c(String participantId);
}
