// Stand-in for AdMob's InterstitialAd, which is not served here. No ad is fetched: a loaded ad
// shows as a plain empty dialog and is used up by showing it.
package com.google.android.gms.ads;

import android.app.Dialog;
import android.content.Context;

public class InterstitialAd {
    private final Context context;
    private boolean loaded = false;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String id) {
    }

    public void loadAd(AdRequest request) {
        loaded = true;
    }

    /** Whether an ad is loaded. */
    public boolean a() {
        return loaded;
    }

    /** Shows the loaded ad. */
    public void b() {
        loaded = false;
        new Dialog(context, android.R.style.Theme_NoTitleBar_Fullscreen).show();
    }
}
