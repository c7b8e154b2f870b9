// Stand-in for the ad SDK, which is not served here; no ad server is reachable, so every load fails.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/** An empty banner view: its loads report failure to the listener. */
public class AdView extends View {

    private AdListener listener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize size) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        if (listener != null) {
            listener.onAdFailedToLoad(new LoadAdError());
        }
    }

    public void resume() {
    }

    public void pause() {
    }

    public void destroy() {
    }
}
