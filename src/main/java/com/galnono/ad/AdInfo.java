/*
 * One ad slot: ad type, entrance type and preload flag, plus unit IDs and a collection app ID that
 * AbsProductBaseAd fills in after construction.
 */
package com.galnono.ad;

public class AdInfo {
    public int mAdType;
    public int mEntranceType;
    public String[] mUnitId;
    public boolean mPreLoad;
    public int mAppIdInCollection;

    public AdInfo(int adType, int entranceType, boolean preLoad) {
        mAdType = adType;
        mEntranceType = entranceType;
        mPreLoad = preLoad;
    }

    public void setAppIdInCollection(int idInCollection) {
        mAppIdInCollection = idInCollection;
    }

    public void setUnitIds(String[] unitIds) {
        mUnitId = unitIds;
    }
}
