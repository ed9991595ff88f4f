/*
 * Base for one ad unit in one slot, an ad type plus entrance type; subclasses supply loading,
 * readiness, display and cleanup, while canShow adds a probability gate read from AdConfig.
 */
package com.galnono.ad.adproxy;

import android.app.Activity;
import android.view.ViewGroup;

import admodule.common.LogUtil;
import admodule.common.AdConfig;

import com.galnono.ad.nativeAd.NativeAdStyle;

import java.util.Random;

public abstract class AdWrapper {
    public static final String TAG = "AdWrapper";
    public int mEntranceType;
    public int mAdType;
    public String mOrgAdId;
    public String mAdId;

    public AdWrapper(int adType, int entranceType, String adId) {
        mAdType = adType;
        mAdId = adId;
        mEntranceType = entranceType;
    }

    public abstract void loadAd();

    public abstract boolean isLoaded();

    public abstract void show(Activity activity, ViewGroup container);

    public abstract void destroy();

    /**
     * @return true if we can load ad.
     */
    public abstract boolean canLoadAd();

    /**
     * 该广告是否能够呈现,通常为概率判断
     */
    public boolean canShow() {
        // A probability of 1 or more always passes; otherwise a roll of 0–99 must fall below 100
        // times it, so 0.3 passes for rolls 0–29 and 0 or less never passes.
        float cs = AdConfig.getInstance().getProbability(mAdType, mEntranceType);
        if(cs >= 1.0f)
            return true;

        int rand = new Random().nextInt(100);
        boolean ret = rand < (100.0f*cs);
        LogUtil.debug(TAG, "canShow check adtype:"+mAdType+", etType:"+mEntranceType+", prob:"+cs+", ret:"+ret);
        return ret;
    }

    public void setNativeAdStyle(NativeAdStyle style) {

    }
}
