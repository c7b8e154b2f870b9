// Stand-in for the ad SDK, which is not served here; no ad server is reachable, so every load fails.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
