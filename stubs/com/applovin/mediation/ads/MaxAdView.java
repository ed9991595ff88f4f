// Stand-in for AppLovin MAX (com.applovin), written for this build: initialisation reports done, every load reports no fill.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;

public class MaxAdView extends FrameLayout {
    public String adUnitId;
    public MaxAdViewAdListener listener;

    public MaxAdView(String adUnitId, Activity activity) {
        super(activity);
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    /**
     * Always fails with no fill, unlike MAX.
     */
    public void loadAd() {
        MaxError.noFill(adUnitId, listener);
    }
}
