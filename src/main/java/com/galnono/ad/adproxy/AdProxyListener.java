package com.galnono.ad.adproxy;

/**
 * Listener for AdProxy.
 */
public interface AdProxyListener {
    /**
     * callback when ad loaded
     * @param adType ad type
     * @param entranceType entrance type
     */
    void onAdLoaded(int adType, int entranceType);

    /**
     * callback when ad opened
     * @param adType ad type
     * @param entranceType entrance type
     */
    void onAdOpened(int adType, int entranceType);

    /**
     * callback when user left app
     * @param adType ad type
     * @param entranceType entrance type
     */
    void onAdLeftApplication(int adType, int entranceType);

    /**
     * callback when ad closed
     * @param adType ad type
     * @param entranceType entrance type
     */
    void onAdClosed(int adType, int entranceType);

    /**
     * callback when the user is rewarded
     * @param adType ad type
     * @param entranceType entrance type
     */
    void onRewarded(int adType, int entranceType);
}
