// Stand-in for the Pangle SDK (com.bytedance.sdk.openadsdk), written for this build: initialisation reports done, every load reports no fill.
package com.bytedance.sdk.openadsdk.api.interstitial;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.api.init.PAGSdk;

public abstract class PAGInterstitialAd {
    /** Reports no fill. */
    public static void loadAd(String slotId, PAGInterstitialRequest request, PAGInterstitialAdLoadListener listener) {
        PAGSdk.MAIN.post(() -> listener.onError(PAGSdk.NO_FILL, PAGSdk.NO_FILL_MESSAGE));
    }

    public abstract void setAdInteractionListener(PAGInterstitialAdInteractionListener listener);

    public abstract void show(Activity activity);
}
