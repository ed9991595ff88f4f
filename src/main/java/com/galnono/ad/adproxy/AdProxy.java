/*
 * Manages the ad units of one ad platform, grouped by ad type 0–5 and by entrance type.
 * registerAdInfos stores the configured entries; init walks them, calls the abstract add hooks so
 * the subclass fills the per-type wrapper maps, and preloads where allowed. loadAd, isAdLoaded,
 * canShow and showAd then find wrapper arrays through getAdWrapper. Loading and readiness checks
 * share gates: the mEnableAd flag, the global ad-removed flag from AdManager, and a per-slot
 * priority string from AdConfig that must contain this proxy's tag char. In collection mode init
 * only registers units, and setActivity loads the entries of the chosen collection app.
 */
package com.galnono.ad.adproxy;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.Toast;

import admodule.common.AdConfig;
import admodule.common.AppUtils;
import admodule.common.AdSwitch;
import admodule.common.LogUtil;
import admodule.common.ProxyUtils;
import admodule.common.UiUtils;
import admodule.common.res.R;

import com.galnono.ad.AdInfo;
import com.galnono.ad.AdManager;
import com.galnono.ad.AppAdInfo;
import com.galnono.ad.nativeAd.NativeAdStyle;

import java.util.HashMap;
import java.util.List;

public abstract class AdProxy {
    public static final String TAG = "AdProxy";
    /**
     * Single-character tags matched against AdConfig priority strings; getProxyTag picks one from
     * getProxyType.
     */
    public static final char PROXY_TOUTIAO = 'T';
    public static final char PROXY_ADMOB = 'A';
    public static final char PROXY_UNITY = 'U';
    public static final char PROXY_FACEBOOKE = 'F';
    public static final char PROXY_HUAWEI = 'H';
    public static final char PROXY_IRONSOURCE = 'I';

    /**
     * One map per ad type, each keyed by entrance type; an entry holds the wrappers for that slot,
     * filled by the subclass add hooks and tried in array order.
     */
    public HashMap<Integer, AdWrapper[]> mRewardedMap = new HashMap<>();
    public HashMap<Integer, AdWrapper[]> mInterstitialMap = new HashMap<>();
    public HashMap<Integer, AdWrapper[]> mNativeMap = new HashMap<>();
    public HashMap<Integer, AdWrapper[]> mBannerMap = new HashMap<>();
    public HashMap<Integer, AdWrapper[]> mOpenMap = new HashMap<>();
    public HashMap<Integer, AdWrapper[]> mRewardedInterMap = new HashMap<>();

    public boolean mEnableNativeAd = true;
    public boolean mEnableRewardedAd = true;
    public boolean mEnableInterstitialAd = true;
    public boolean mEnableBannerAd = true;
    public boolean mEnableOpenAd = true;
    public boolean mIsTest = false;
    /**
     * Set only after init has walked a non-empty entry list; it stops a second init run and gates
     * the reload in enableAd.
     */
    public boolean mInited = false;
    public AdInnerProxyListener mListener;

    public boolean mEnableAd = true;
    public Activity mActivity;
    /**
     * When true, init registers units without loading them, and enableAd skips every entry.
     */
    public boolean mIsCollection = false;
    /**
     * A value above zero makes setActivity load the entries whose mAppIdInCollection equals it.
     */
    public int mAppIdInCollecion;

    public AppAdInfo mAppAdInfo;
    public List<AdInfo> mAdInfoList;

    /**
     * 获取广告平台名称
     * @return 广告平台名称
     */
    public abstract String getName();
    /**
     * 获取广告平台类型, 例如 1 为 facebook
     * @return 广告平台类型
     */
    public abstract int getProxyType();
    /**
     * 添加 Banner 广告
     *
     * @param entranceType
     * @param adUnitIds
     */
    public abstract void addBannerAd(int entranceType, String[] adUnitIds);

    /**
     * 添加 原生广告
     *
     * @param entranceType
     * @param adUnitIds
     */
    public abstract void addNativeAd(int entranceType, String[] adUnitIds, AdInfo adInfo);

    /**
     * 添加 开屏广告
     *
     * @param entranceType
     * @param adUnitIds
     */
    public abstract void addOpenAd(int entranceType, String[] adUnitIds);

    /**
     * 添加插页广告
     *
     * @param entranceType
     * @param adUnitIds
     */
    public abstract void addInterstitialAd(int entranceType, String[] adUnitIds);

    /**
     * 添加插页式激励广告
     *
     * @param entranceType
     * @param adUnitIds
     */
    public abstract void addRewardedInterAd(int entranceType, String[] adUnitIds);

    /**
     * 添加激励视频广告
     *
     * @param entranceType
     * @param adUnitIds
     */
    public abstract void addRewawrdedAd(int entranceType, String[] adUnitIds);

    /**
     * 设置应用密钥
     * @param key
     */
    public abstract void setKey(String key);

    /**
     * 显示指定entranceType的广告
     *
     * @param type
     * @param entranceType
     * @return true if a loaded ad is going to be shown
     */
    public boolean showAd(final Activity activity, final ViewGroup container, int type, final int entranceType) {
        // Wrappers are tried in array order: unloaded ones ahead of the first loaded one get
        // loadAd, the first loaded one is shown and later ones are not touched. Example: [A
        // unloaded, B loaded, C unloaded] loads A, shows B and returns true. An unknown type, an
        // empty slot or no loaded wrapper returns false.
        final AdWrapper[] aws = getAdWrapper(type, entranceType);
        if (aws != null && aws.length != 0) {
            for (final AdWrapper item : aws) {
                if (item.isLoaded()) {
                    // interstitial (1) or rewarded (0) ads show a hint first
                    if (type == 1 || type == 0) {
                        UiUtils.showHint(R.admodule_ad_hint, Toast.LENGTH_SHORT);
                    }

                    // The show call is posted to the UI thread, so true is returned before the ad
                    // is actually displayed.
                    AppUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            item.show(activity, container);
                        }
                    });
                    return true;
                } else
                    item.loadAd();
            }
        }

        return false;
    }

    /**
     * Must run before init, which returns without marking itself inited while this list is null or
     * empty.
     */
    public void registerAdInfos(AppAdInfo appAdInfo, List<AdInfo> adInfos, boolean enableCollection) {
        mAdInfoList = adInfos;
        mAppAdInfo = appAdInfo;
        mIsCollection = enableCollection;
    }

    public void setActivity(Activity activity, int appIdCollection) {
        mActivity = activity;
        mAppIdInCollecion = appIdCollection;

        // An entry loads only when collection mode is on, its collection ID matches, AdSwitch
        // enables it, it is preloaded or Wi-Fi is on, and isAdLoaded reports nothing ready; that
        // check may itself start loads on unloaded wrappers.
        if (mAppIdInCollecion > 0 && mAdInfoList != null) {
            boolean showAd = AppUtils.isWifi();
            LogUtil.debug(TAG, "start app in collection " + mAppIdInCollecion);
            for (AdInfo info : mAdInfoList) {
                if (mIsCollection
                        && info.mAppIdInCollection == mAppIdInCollecion
                        && AdSwitch.getInstance().isEnabled(info.mAdType, info.mEntranceType)
                        && (info.mPreLoad || showAd)
                        && !isAdLoaded(info.mAdType, info.mEntranceType))
                    loadAd(info.mAdType, info.mEntranceType);
            }
        }
    }

    /**
     * 是否需要启动 Activity 来显示指定广告
     * @param adType
     * @param entranceType
     */
    public abstract boolean needStartActivtyToShowAd(int adType, int entranceType);

    /**
     * init ad and load ad
     */
    public void init(boolean isTest) {
        if (mInited)
            return;

        mIsTest = isTest;

        // On Wi-Fi every entry may load; otherwise only entries with mPreLoad set do.
        boolean showAd = AppUtils.isWifi();
        LogUtil.info(TAG, "RewardedVideoAd enable, wifi : " + showAd);

        // Returning here leaves mInited false, so init can run again after registerAdInfos.
        if (mAdInfoList == null || mAdInfoList.size() == 0) {
            LogUtil.warn(TAG, "need to register ad infos");
            return;
        }

        for (AdInfo info : mAdInfoList) {
            // Entries without unit IDs are neither registered nor loaded.
            if (info.mUnitId == null)
                continue;
            
            switch (info.mAdType) {
                case 0: // rewarded
                    // When ad support is reported off, rewarded units are not registered on any
                    // proxy.
                    if (!AppUtils.isSupportAd()) {
                        LogUtil.debug(TAG, "Rewarded Ad not support entranceType " + info.mEntranceType + ", unitId " + info.mUnitId);
                        break;
                    }
                    addRewawrdedAd(info.mEntranceType, info.mUnitId);
                    if (!mIsCollection && (info.mPreLoad || showAd) &&
                            AdSwitch.getInstance().isEnabled(info.mAdType, info.mEntranceType)
                    )
                        loadAd(info.mAdType, info.mEntranceType);
                    break;
                case 1: // interstitial
                    // Interstitials are skipped only on proxy type 2 with ad support off; other
                    // proxies register them anyway.
                    if (!AppUtils.isSupportAd() && getProxyType() == 2) {
                        LogUtil.debug(TAG, "unity Interstitial Ad not support " + info.mEntranceType + ", unitId " + info.mUnitId);
                        break;
                    }

                    addInterstitialAd(info.mEntranceType, info.mUnitId);
                    if (!mIsCollection && (info.mPreLoad || showAd) &&
                            AdSwitch.getInstance().isEnabled(info.mAdType, info.mEntranceType)
                    )
                        loadAd(info.mAdType, info.mEntranceType);
                    break;
                case 2: // native
                    addNativeAd(info.mEntranceType, info.mUnitId, info);

                    if (!mIsCollection && (info.mPreLoad || showAd) &&
                            AdSwitch.getInstance().isEnabled(info.mAdType, info.mEntranceType)
                    )
                        loadAd(info.mAdType, info.mEntranceType);
                    break;
                case 3: // banner
                    addBannerAd(info.mEntranceType, info.mUnitId);
                    if (!mIsCollection && (info.mPreLoad || showAd) &&
                            AdSwitch.getInstance().isEnabled(info.mAdType, info.mEntranceType)
                    )
                        loadAd(info.mAdType, info.mEntranceType);
                    break;
                case 4: // open
                    addOpenAd(info.mEntranceType, info.mUnitId);
                    if (!mIsCollection && (info.mPreLoad || showAd) &&
                            AdSwitch.getInstance().isEnabled(info.mAdType, info.mEntranceType)
                    )
                        loadAd(info.mAdType, info.mEntranceType);
                    break;
                case 5: // rewarded interstitial
                    addRewardedInterAd(info.mEntranceType, info.mUnitId);
                    if (!mIsCollection && (info.mPreLoad || showAd) &&
                            AdSwitch.getInstance().isEnabled(info.mAdType, info.mEntranceType)
                    )
                        loadAd(info.mAdType, info.mEntranceType);
                    break;
            }
        }

        // Ad types outside 0–5 fall through the switch; the flag is set even if some entries were
        // skipped.
        mInited = true;
    }

    /**
     * Destroys the wrappers of every map and clears the maps.
     */
    public void onDestroy() {
        destroyAdMap(mRewardedMap);
        destroyAdMap(mBannerMap);
        destroyAdMap(mInterstitialMap);
        destroyAdMap(mNativeMap);
        destroyAdMap(mOpenMap);
        destroyAdMap(mRewardedInterMap);
    }

    /**
     * Destroys every wrapper of every entrance slot and then clears the map, so later lookups on
     * it return null.
     */
    private void destroyAdMap(HashMap<Integer, AdWrapper[]> map) {
        for (Integer key : map.keySet()) {
            AdWrapper[] aws = map.get(key);
            for (AdWrapper aw : aws) {
                aw.destroy();
            }
        }
        map.clear();
    }

    /**
     * Types 0–5 map to their own maps; any other type, or an entrance type with no entry, yields
     * null, which callers treat as having no ads.
     */
    private AdWrapper[] getAdWrapper(int type, int entranceType) {
        if (type == 0) {
            return mRewardedMap.get(entranceType);
        } else if (type == 1) {
            return mInterstitialMap.get(entranceType);
        } else if (type == 2) {
            return mNativeMap.get(entranceType);
        } else if (type == 3) {
            return mBannerMap.get(entranceType);
        } else if (type == 4) {
            return mOpenMap.get(entranceType);
        } else if (type == 5) {
            return mRewardedInterMap.get(entranceType);
        }

        return null;
    }


    /**
     * @param adType
     * @param entranceType
     * @return true if has ads loaded
     */
    public boolean isAdLoaded(int adType, int entranceType) {
        // Gates run in order: a banned proxy or cleared mEnableAd, then global ad removal, then
        // priority. A non-empty priority must contain this proxy's tag char; for example priority
        // "AU" with tag 'F' returns false, while a null or empty priority allows any proxy.
        if (ProxyUtils.isProxyBanned(getProxyType()) || !mEnableAd) {
            LogUtil.debug(TAG, "isAdLoaded adbanned, proxyType " + getProxyType());
            return false;
        }

        if (AdManager.getInstance().isAdRemoved()) {
            LogUtil.debug(TAG, "isAdLoaded ad removed");
            return false;
        }

        String priority = AdConfig.getInstance().getPriority(adType, entranceType);
        if (!TextUtils.isEmpty(priority) && !priority.contains("" + getProxyTag())) {
            LogUtil.debug(TAG, "isAdLoaded priority forbidden " + priority + ", " + getProxyTag() + ", adType " + adType + ", enType " + entranceType);
            return false;
        }

        AdWrapper[] aws = getAdWrapper(adType, entranceType);
        if (aws == null || aws.length == 0)
            return false;

        // Every wrapper is visited even after one is found loaded, so each unloaded wrapper gets a
        // reload unless both probabilities are exactly zero.
        boolean loaded = false;
        for (AdWrapper aw : aws) {
            if (aw.isLoaded()) {
                loaded = true;
            } else {
                float probability = AdConfig.getInstance().getProb1(adType, entranceType);
                float probCollection = AdConfig.getInstance().getProb2(adType, entranceType);
                if (probability == 0 && probCollection == 0) {
                    LogUtil.debug(TAG, "disable load ad for 0 prob: adType " + adType + "entrance type " + entranceType);
                } else
                    aw.loadAd();
            }
        }

        return loaded;
    }


    /**
     * True once any wrapper passes its random canShow roll; each call rolls afresh and stops at
     * the first success.
     */
    public boolean canShow(int adType, int entranceType) {
        AdWrapper[] aws = getAdWrapper(adType, entranceType);
        if (aws == null || aws.length == 0) {
            return false;
        }

        for (AdWrapper aw : aws) {
            if (aw.canShow()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Uses the same enable, removal and priority gates as isAdLoaded but no ban check; here
     * loading is blocked only when both probabilities are at or below zero, so prob1 0 with prob2
     * 0.5 still loads.
     */
    public void loadAd(int adType, int entranceType) {
        if (!mEnableAd) {
            LogUtil.debug(TAG, "ad load disalbed.");
            return;
        }

        if (AdManager.getInstance().isAdRemoved()) {
            LogUtil.debug(TAG, "loadAd ad removed .");
            return;
        }

        String priority = AdConfig.getInstance().getPriority(adType, entranceType);
        if (!TextUtils.isEmpty(priority) && !priority.contains("" + getProxyTag())) {
            LogUtil.debug(TAG, "loadAd priority forbidden " + priority + ", " + getProxyTag() + ", adType " + adType + ", enType " + entranceType);
            return;
        }

        float probability = AdConfig.getInstance().getProb1(adType, entranceType);
        float probCollection = AdConfig.getInstance().getProb2(adType, entranceType);
        if (probability <= 0 && probCollection <= 0) {
            LogUtil.debug(TAG, "disable load ad for 0 prob: adType " + adType + "entrance type " + entranceType);
            return;
        }

        AdWrapper[] aws = getAdWrapper(adType, entranceType);
        if (aws == null || aws.length == 0)
            return;

        for (AdWrapper aw : aws) {
            // An exception from one wrapper is swallowed so the remaining wrappers still load.
            try {
                aw.loadAd();
            } catch (Exception e) {
            }
        }

        LogUtil.debug(TAG, "load ad adType " + adType + ", entrance type " + entranceType);
    }

    public void setAdProxyListener(AdInnerProxyListener l) {
        mListener = l;
    }

    public boolean isEnabled() {
        return mEnableAd;
    }

    /**
     * Reloading happens only on a change from false to true after init has completed, and never in
     * collection mode, where every entry is skipped.
     */
    public void enableAd(boolean enable) {
        try {
            boolean priEnable = mEnableAd;
            mEnableAd = enable;
            if (!priEnable && enable && mInited) {
                boolean showAd = AppUtils.isWifi();

                for (AdInfo info : mAdInfoList) {
                    if (mIsCollection) {
                        continue;
                    }
                    if ((info.mPreLoad || showAd) &&
                            AdSwitch.getInstance().isEnabled(info.mAdType, info.mEntranceType) &&
                            !isAdLoaded(info.mAdType, info.mEntranceType)) {
                        loadAd(info.mAdType, info.mEntranceType);
                    }
                }
            }
        } catch (Exception e) {
            // Errors during the reload are printed and do not stop the flag update below.
            e.printStackTrace();
        }

        mEnableAd = enable;
    }

    public abstract void onPause();

    public abstract void onResume();

    public boolean isInited() {
        return mInited;
    }

    /**
     * Hands the style to each wrapper of the slot; the base AdWrapper ignores it.
     */
    public void setNativeAdStyle(int adType, int entranceType, NativeAdStyle style) {
        AdWrapper[] aws = getAdWrapper(adType, entranceType);
        if (aws == null || aws.length == 0) {
            return;
        }

        for (AdWrapper aw : aws) {
            aw.setNativeAdStyle(style);
        }
    }

    /**
     * Types 1–5 map to their tag constants; every other value, including 0, yields PROXY_ADMOB.
     */
    public char getProxyTag() {
        switch (getProxyType()) {
            case 1:
                return PROXY_FACEBOOKE;
            case 2:
                return PROXY_UNITY;
            case 3:
                return PROXY_HUAWEI;
            case 4:
                return PROXY_TOUTIAO;
            case 5:
                return PROXY_IRONSOURCE;
        }

        return PROXY_ADMOB;
    }
}
