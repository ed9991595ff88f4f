// Stand-in for the Pangle SDK (com.bytedance.sdk.openadsdk), written for this build: initialisation reports done, every load reports no fill.
package com.bytedance.sdk.openadsdk.api.open;

public interface PAGAppOpenAdLoadListener {
    void onAdLoaded(PAGAppOpenAd ad);

    void onError(int code, String message);
}
