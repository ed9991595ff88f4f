package com.galnono.ad.nativeAd;

import com.galnono.ad.AdInfo;

/**
 * Adds a display style and a reload flag to the base ad info; style is stored unchecked.
 */
public class NativeAdInfo extends AdInfo {
    public NativeAdStyle mAdStyle;

    public boolean mScheduleReload = false;

   public NativeAdInfo(int type, int position, boolean canStop, NativeAdStyle style, boolean scheduleReload) {
        super(type, position, canStop);
        mScheduleReload = scheduleReload;
        mAdStyle = style;
   }
}
