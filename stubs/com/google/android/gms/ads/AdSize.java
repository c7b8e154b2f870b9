// Stand-in for the ad SDK, which is not served here; no ad server is reachable, so every load fails.
package com.google.android.gms.ads;

public class AdSize {

    public static final AdSize SMART_BANNER = new AdSize();
}
