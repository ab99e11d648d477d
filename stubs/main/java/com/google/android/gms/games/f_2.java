// Stand-in for the Google Play Games player type (shrunk name f_2), which no registry serves.
package com.google.android.gms.games;

import android.net.Uri;

public class f_2 {
    private final String id, name;
    private final Uri icon;

    public f_2(String id, String name, Uri icon) {
        this.id = id;
        this.name = name;
        this.icon = icon;
    }

    /** Player id. */
    public String c() {
        return id;
    }

    /** Display name. */
    public String e() {
        return name;
    }

    /** Icon image Uri, or null. */
    public Uri g() {
        return icon;
    }
}
