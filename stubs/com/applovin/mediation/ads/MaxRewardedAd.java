// Stand-in for AppLovin MAX (com.applovin), written for this build: initialisation reports done, every load reports no fill.
package com.applovin.mediation.ads;

import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxRewardedAdListener;

public class MaxRewardedAd {
    public String adUnitId;
    public MaxRewardedAdListener listener;

    public static MaxRewardedAd getInstance(String adUnitId) {
        MaxRewardedAd ad = new MaxRewardedAd();
        ad.adUnitId = adUnitId;
        return ad;
    }

    public void setListener(MaxRewardedAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        MaxError.noFill(adUnitId, listener);
    }

    /** Nothing is loaded, so nothing is shown. */
    public void showAd() {
    }
}
