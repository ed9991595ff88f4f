/*
 * Single-method callback that receives the ad's vendor and type as integer codes.
 */
package com.galnono.ad.adproxy;

public interface AdOnClosedListener {
    void onAdClosed(int adVendor, int adType);
}
