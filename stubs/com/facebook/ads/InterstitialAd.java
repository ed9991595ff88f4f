// Stand-in for Meta Audience Network (com.facebook.ads), written for this build: every load reports no fill.
package com.facebook.ads;

import android.content.Context;

/**
 * isAdLoaded, isAdInvalidated and show always return false here, and loadAd always reports no
 * fill, unlike Audience Network.
 */
public class InterstitialAd implements Ad {
    public InterstitialAd(Context context, String placementId) {
    }

    public InterstitialAdLoadConfigBuilder buildLoadAdConfig() {
        return new InterstitialAdLoadConfigBuilder();
    }

    public void loadAd(InterstitialLoadAdConfig config) {
        Ad.noFill(this, config.listener);
    }

    public boolean isAdLoaded() {
        return false;
    }

    public boolean isAdInvalidated() {
        return false;
    }

    public boolean show() {
        return false;
    }

    public static class InterstitialLoadAdConfig {
        public InterstitialAdListener listener;
    }

    public static class InterstitialAdLoadConfigBuilder {
        public InterstitialLoadAdConfig config = new InterstitialLoadAdConfig();

        public InterstitialAdLoadConfigBuilder withAdListener(InterstitialAdListener listener) {
            config.listener = listener;
            return this;
        }

        public InterstitialLoadAdConfig build() {
            return config;
        }
    }
}
