// Stand-in for AdMob's AdRequest, which is not served here. No ads are fetched.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        /** Adds a test device. */
        public Builder b(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
