// Stand-in for Meta Audience Network (com.facebook.ads), written for this build: every load reports no fill.
package com.facebook.ads;

import android.content.Context;

/**
 * Here loadAd always ends in no fill, and isAdLoaded, isAdInvalidated and show always return
 * false, unlike Audience Network.
 */
public class RewardedVideoAd implements Ad {
    public RewardedVideoAd(Context context, String placementId) {
    }

    public RewardedVideoAdLoadConfigBuilder buildLoadAdConfig() {
        return new RewardedVideoAdLoadConfigBuilder();
    }

    public void loadAd(RewardedVideoLoadAdConfig config) {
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

    public static class RewardedVideoLoadAdConfig {
        public RewardedVideoAdListener listener;
    }

    public static class RewardedVideoAdLoadConfigBuilder {
        public RewardedVideoLoadAdConfig config = new RewardedVideoLoadAdConfig();

        public RewardedVideoAdLoadConfigBuilder withAdListener(RewardedVideoAdListener listener) {
            config.listener = listener;
            return this;
        }

        public RewardedVideoLoadAdConfig build() {
            return config;
        }
    }
}
