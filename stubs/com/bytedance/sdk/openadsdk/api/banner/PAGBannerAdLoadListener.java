// Stand-in for the Pangle SDK (com.bytedance.sdk.openadsdk), written for this build: initialisation reports done, every load reports no fill.
package com.bytedance.sdk.openadsdk.api.banner;

public interface PAGBannerAdLoadListener {
    void onAdLoaded(PAGBannerAd ad);

    void onError(int code, String message);
}
