// Stand-in for Yandex Mobile Ads (com.yandex.mobile.ads), written for this build: initialisation reports done, every load reports no fill.
package com.yandex.mobile.ads.interstitial;

import android.app.Activity;

public interface InterstitialAd {
    void setAdEventListener(InterstitialAdEventListener listener);

    void show(Activity activity);
}
