// Stand-in for Yandex Mobile Ads (com.yandex.mobile.ads), written for this build: initialisation reports done, every load reports no fill.
package com.yandex.mobile.ads.banner;

import android.content.Context;

public class BannerAdSize {
    public static BannerAdSize stickySize(Context context, int width) {
        return new BannerAdSize();
    }
}
