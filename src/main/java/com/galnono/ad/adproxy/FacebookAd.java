/*
 * Proxy of type 1 whose add hooks, key setter and lifecycle callbacks are all empty, so this class
 * puts nothing in the wrapper maps. init still runs the shared flow, which registers nothing here.
 * With no entries added, loads find no wrappers, while readiness checks and shows return false.
 */
package com.galnono.ad.adproxy;

import android.content.Context;

import com.galnono.ad.AdInfo;

/**
 * Facebook ad proxy; it adds no ad units.
 */
public class FacebookAd extends AdProxy {
    public static final String TAG = "FacebookAd";
    public Context mContext;

    public FacebookAd(Context con) {
        mContext = con;
    }

    @Override
    public String getName() {
        return "Facebook";
    }

    @Override
    public int getProxyType() {
        // Type 1 makes getProxyTag return PROXY_FACEBOOKE for priority checks.
        return 1;
    }

    @Override
    public void addNativeAd(int entranceType, String[] adUnitIds, AdInfo adInfo) {

    }

    @Override
    public void addBannerAd(int entranceType, String[] adUnitIds) {
        
    }

    @Override
    public void addInterstitialAd(int entranceType, String[] adUnitIds) {

    }

    @Override
    public void addRewardedInterAd(int entranceType, String[] adUnitIds) {

    }

    @Override
    public void addRewawrdedAd(int entranceType, String[] adUnitIds) {
    }

    @Override
    public void setKey(String key) {

    }

    @Override
    public boolean needStartActivtyToShowAd(int adType, int entranceType) {
        return false;
    }

    /**
     * init ad
     *
     */
    @Override
    public void init(boolean isTest) {
        // Returns early once inited; otherwise the base init walks the registered entries.
        if(mInited)
            return;
        
        super.init(isTest);
    }

    @Override
    public void addOpenAd(int entranceType, String[] adUnitIds) {

    }

    /**
     * Overrides the base onDestroy, so the maps are neither destroyed nor cleared here.
     */
    @Override
    public void onDestroy() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }
}
