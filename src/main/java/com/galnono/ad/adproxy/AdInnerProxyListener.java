/*
 * Callbacks an AdProxy raises for ad events; each passes the proxy itself, so a listener can tell
 * which proxy raised the event.
 */
package com.galnono.ad.adproxy;

public interface AdInnerProxyListener {
    void onRewarded(AdProxy ap, int adType, int entranceType);
    void onAdLoaded(AdProxy ap, int adType, int entranceType);
    void onAdOpened(AdProxy ap, int adType, int entranceType);
    void onAdLeftApplication(AdProxy ap, int adType, int entranceType);
    void onAdClosed(AdProxy ap, int adType, int entranceType);
}
