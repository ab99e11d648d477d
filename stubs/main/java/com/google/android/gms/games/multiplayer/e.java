// Stand-in for the Google Play Games invitation listener (shrunk name multiplayer.e), which no
// registry serves.
package com.google.android.gms.games.multiplayer;

public interface e {
    /** An invitation arrived. */
    void a(a_2 invitation);

    /** The invitation with this id was withdrawn. */
    void a(String invitationId);
}
