// Stand-in for the ad SDK, which is not served here; no ad server is reachable, so every load fails.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
}
