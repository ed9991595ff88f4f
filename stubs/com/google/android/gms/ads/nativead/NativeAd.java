// Stand-in for Google Mobile Ads (play-services-ads), written for this build: nothing is ever loaded or shown.
package com.google.android.gms.ads.nativead;

public abstract class NativeAd {
    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd ad);
    }

    public abstract void destroy();
}
