// Stand-in for AdMob's AdSize, which is not served here.
package com.google.android.gms.ads;

public class AdSize {
    /** The standard 320x50 banner. */
    public static final AdSize a = new AdSize();
}
