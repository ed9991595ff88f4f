// Stand-in for the Pangle SDK (com.bytedance.sdk.openadsdk), written for this build: initialisation reports done, every load reports no fill.
package com.bytedance.sdk.openadsdk.api.banner;

import android.view.View;

import com.bytedance.sdk.openadsdk.api.init.PAGSdk;

public abstract class PAGBannerAd {
    /** Reports no fill. */
    public static void loadAd(String slotId, PAGBannerRequest request, PAGBannerAdLoadListener listener) {
        PAGSdk.MAIN.post(() -> listener.onError(PAGSdk.NO_FILL, PAGSdk.NO_FILL_MESSAGE));
    }

    public abstract void setAdInteractionListener(PAGBannerAdInteractionListener listener);

    public abstract View getBannerView();
}
