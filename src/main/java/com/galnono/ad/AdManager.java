/*
 * Coordinates every ad network behind one process-wide object: the static init sets up the context
 * and helper singletons, and getInstance then builds the instance, which wraps an
 * AdChannelAdapter, so init must run first. The host registers its ad units with registerAdInfos,
 * which applies the cached remote rule. The rule's per-country JSON is parsed into probability,
 * weight, interval and block settings, saved in AdPrefsManager, and used to start the ad proxies.
 * Load and show calls are checked against AdSwitchManager and then handed to the adapter. Proxy
 * callbacks come back through mAdProxyListenr, which feeds analytics and replays each event to the
 * registered listeners on the main thread. onResume and onPause track playing time and cold
 * starts, which drive the time-based block on showing ads.
 */
package com.galnono.ad;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.ViewGroup;

import ads.base.AdAnalytics;
import ads.base.AdCacheManager;
import ads.base.AdEventTracker;
import ads.base.AdActivityHelper;
import ads.base.AdEnv;
import ads.base.AdPrefsManager;
import ads.base.AdSwitchManager;
import ads.base.AdUtil;
import ads.base.LogUtil;
import ads.base.logger.AdEventLogger;
import ads.base.logger.AdProxyInitializer;
import ads.base.remote.RemoteConfigManager;

import com.galnono.ad.adproxy.AdInnerProxyListener;
import com.galnono.ad.adproxy.AdProxy;
import com.galnono.ad.adproxy.AdProxyListener;
import com.galnono.ad.nativeAd.NativeAdStyle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Static fields hold process-wide state that outlives any one instance; instance fields start
 * fresh whenever onDestroy drops the singleton and getInstance builds a new one.
 */
public class AdManager {
    public static final String TAG = "AdManager";

    /**
     * Set by getInstance and cleared by onDestroy; every proxy callback checks it first, so events
     * arriving after destroy are dropped.
     */
    public static AdManager instance;
    /**
     * Listeners are notified on the main thread; only the close callback iterates a copy, so a
     * listener may remove itself only while handling onAdClosed.
     */
    public List<AdProxyListener> mListeners = new ArrayList<>();

    /**
     * Set by init and read by the constructor when building the channel adapter, so init must run
     * before the first getInstance; the showAd overloads without an activity use it only when it
     * is an Activity.
     */
    public static Context mContext;
    /**
     * Stays true until init overrides it; while true, getRemainBlockTime returns 0, so the time
     * block never applies.
     */
    public static boolean mIsTest = true;
    /**
     * Makes init run once per process; later calls are ignored even with different arguments.
     */
    public static boolean mInited = false;
    /**
     * Set by init, by forceDisableAd, or by the constructor when a monkey test is running; while
     * set, registration does nothing and isAdEnabled returns false.
     */
    public static boolean mForceDisableAd = false;

    public AdChannelAdapter mChannelAdapter;
    /**
     * Uptime at the last onResume (or at construction); getPlayingTime adds the time since then to
     * the stored total.
     */
    public long mOnResumeTime = SystemClock.uptimeMillis();
    /**
     * Start of the current cold-start period; onResume moves it forward after a long enough
     * absence.
     */
    public long mColdStartTimeStamp = SystemClock.uptimeMillis();

    /**
     * Guards registerAdInfos so that units are registered and the rule is applied only once per
     * instance.
     */
    public boolean mRegistered = false;
    public boolean mIsAppCollection = false;
    /**
     * Keyed by the PROXY_TYPE_ constants and filled lazily from the remote "ad_unit_ids" value on
     * first lookup.
     */
    public HashMap<Integer, RemoteAdUnitIdConfig> mUnitIdMap = new HashMap<>();

    /**
     * Wall-clock time of construction, used only to log how long the rule took to apply; it stays
     * 0 when ads are force-disabled at construction.
     */
    public long mInitTimestmap;

    /**
     * Last rule JSON applied successfully; updateAdRule and updateAdProb skip any string equal to
     * it, ignoring case.
     */
    public String mUpdatedAdRule;

    /**
     * Reason strings returned by getNoAdShownReason.
     */
    public static final String NOAD_REASON_UNLOADED = "unloaded";
    public static final String NOAD_REASON_ADDISABLE = "adDisable";
    public static final String NOAD_REASON_ADUNINIT = "adUninited";
    public static final String NOAD_REASON_NONETWORK = "noNetwork";
    public static final String NOAD_REASON_TIMEBLOCK = "timePolicyLimit";
    public static final String NOAD_REASON_PROBABILITY = "probability";
    public static final String NOAD_REASON_FORBIDDEN = "adForbidden";
    public static final String NOAD_REASON_EXCEPTION = "exception";

    /**
     * Holds keys in adType_entranceType form for ads currently open; an interstitial at entrance 3
     * is stored as "1_3". Duplicates are allowed, and each close removes one occurrence.
     */
    public List<String> mShownAds = new ArrayList<>();

    /**
     * Runs from getInstance; needs mContext from init to build the adapter and hooks the internal
     * callback into it before anything can load.
     */
    public AdManager() {
        mChannelAdapter = AdChannelAdapter.getChannelAdapter(mContext);
        mChannelAdapter.setAdProxyListener(mAdProxyListenr);

        // isUserAMonkey is true while the platform's UI exerciser is driving the app, so ads are
        // switched off for such runs.
        if (ActivityManager.isUserAMonkey() && mForceDisableAd == false) {
            mForceDisableAd = true;
        }

        // A disabled instance skips recording the init timestamp; the adapter and listener are
        // still set up.
        if (mForceDisableAd) {
            return;
        }

        mInitTimestmap = System.currentTimeMillis();
    }

    /**
     * Unit ids for one ad network, grouped by ad type, each group parsed from a
     * semicolon-separated string.
     */
    public class RemoteAdUnitIdConfig {
        public String[] rewardedIds;
        public String[] interstitialIds;
        public String[] nativeIds;
        public String[] bannerIds;
        public String[] openIds;

        @Override
        public String toString() {
            String s = "";
            if (rewardedIds != null) {
                s += "rewarded:";
                for (String id : rewardedIds) {
                    s += (id + ";");
                }
            }
            if (interstitialIds != null) {
                s += "\ninterstitial:";
                for (String id : interstitialIds) {
                    s += (id + ";");
                }
            }
            if (nativeIds != null) {
                s += "\nnative:";
                for (String id : nativeIds) {
                    s += (id + ";");
                }
            }
            if (bannerIds != null) {
                s += "\nbanner:";
                for (String id : bannerIds) {
                    s += (id + ";");
                }
            }
            return s;
        }
    }

    /**
     * Reads the rewarded, interstitial, native and banner keys; optString yields an empty string
     * for a missing key, so missing keys are skipped. "id1;id2" becomes ["id1","id2"]. Returns
     * null when no key had content or parsing threw.
     */
    private RemoteAdUnitIdConfig getRemoteAdUnitIdConfig(JSONObject json) {
        RemoteAdUnitIdConfig info = new RemoteAdUnitIdConfig();
        boolean valid = false;
        try {
            String rewarded = json.optString("rewarded");
            if (!TextUtils.isEmpty(rewarded)) {
                info.rewardedIds = rewarded.split(";");
                valid = true;
            }

            String inter = json.optString("interstitial");
            if (!TextUtils.isEmpty(inter)) {
                info.interstitialIds = inter.split(";");
                valid = true;
            }

            String nativeAd = json.optString("native");
            if (!TextUtils.isEmpty(nativeAd)) {
                info.nativeIds = nativeAd.split(";");
                valid = true;
            }

            String banner = json.optString("banner");
            if (!TextUtils.isEmpty(banner)) {
                info.bannerIds = banner.split(";");
                valid = true;
            }
        } catch (Exception e) {
            // Clearing info here makes the final expression return null whatever valid holds.
            e.printStackTrace();
            info = null;
        }
        return valid ? info : null;
    }

    /**
     * The remote "ad_unit_ids" value is a JSON object keyed by network name; each known network's
     * entry is parsed and stored under its PROXY_TYPE_ constant. Entries stored before an
     * exception stay in the map.
     */
    private void initUnitIdMap() {
        try {
            String unitIds = RemoteConfigManager.getInstance().getString("ad_unit_ids");
            if (TextUtils.isEmpty(unitIds)) {
                return;
            }

            // Malformed JSON throws here and is caught below, leaving the map empty.
            JSONObject jsonObject = new JSONObject(unitIds);
            if (jsonObject.has("admob")) {
                RemoteAdUnitIdConfig admobConfig = getRemoteAdUnitIdConfig(jsonObject.getJSONObject("admob"));
                if (admobConfig != null) {
                    mUnitIdMap.put(PROXY_TYPE_ADMOB, admobConfig);
                }
            }
            if (jsonObject.has("facebook")) {
                RemoteAdUnitIdConfig googleConfig = getRemoteAdUnitIdConfig(jsonObject.getJSONObject("facebook"));
                if (googleConfig != null) {
                    mUnitIdMap.put(PROXY_TYPE_FACEBOOK, googleConfig);
                }
            }
            if (jsonObject.has("unity")) {
                RemoteAdUnitIdConfig googleConfig = getRemoteAdUnitIdConfig(jsonObject.getJSONObject("unity"));
                if (googleConfig != null) {
                    mUnitIdMap.put(PROXY_TYPE_UNITY, googleConfig);
                }
            }
            if (jsonObject.has("toutiao")) {
                RemoteAdUnitIdConfig googleConfig = getRemoteAdUnitIdConfig(jsonObject.getJSONObject("toutiao"));
                if (googleConfig != null) {
                    mUnitIdMap.put(PROXY_TYPE_TOUTIAO, googleConfig);
                }
            }
            if (jsonObject.has("huawei")) {
                RemoteAdUnitIdConfig googleConfig = getRemoteAdUnitIdConfig(jsonObject.getJSONObject("huawei"));
                if (googleConfig != null) {
                    mUnitIdMap.put(PROXY_TYPE_HUAWEI, googleConfig);
                }
            }
            if (jsonObject.has("ironsource")) {
                RemoteAdUnitIdConfig googleConfig = getRemoteAdUnitIdConfig(jsonObject.getJSONObject("ironsource"));
                if (googleConfig != null) {
                    mUnitIdMap.put(PROXY_TYPE_IRONSOURCE, googleConfig);
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The map is filled lazily. While it stays empty, for example because the remote value is
     * blank, every call parses again; a proxy type with no entry yields null.
     */
    public RemoteAdUnitIdConfig getInnerProxyAdUnitIds(int proxyType) {
        if (mUnitIdMap.isEmpty()) {
            initUnitIdMap();
        }
        return mUnitIdMap.get(proxyType);
    }

    /**
     * Proxy type codes, used as keys in mUnitIdMap and passed to the channel adapter.
     */
    public static final int PROXY_TYPE_ADMOB = 0;
    public static final int PROXY_TYPE_FACEBOOK = 1;
    public static final int PROXY_TYPE_UNITY = 2;
    public static final int PROXY_TYPE_HUAWEI = 3;
    public static final int PROXY_TYPE_TOUTIAO = 4;
    public static final int PROXY_TYPE_IRONSOURCE = 5;

    public static final String PROXY_STRING_ADMOB = "admob";
    public static final String PROXY_STRING_FACEBOOK = "facebook";
    public static final String PROXY_STRING_UNITY = "unity";
    public static final String PROXY_STRING_HUAWEI = "huawei";
    public static final String PROXY_STRING_TOUTIAO = "toutiao";
    public static final String PROXY_STRING_IRONSOURCE = "ironsource";

    public static final char CONFIG_PROXY_A = 'A';
    public static final char CONFIG_PROXY_F = 'F';
    public static final char CONFIG_PROXY_U = 'U';

    /**
     * Ad type codes; together with an entrance type they identify one ad slot in prefs, events and
     * mShownAds.
     */
    public static final int AD_TYPE_REWARDED = 0;
    public static final int AD_TYPE_INTERSTITIAL = 1;
    public static final int AD_TYPE_NATIVE = 2;
    public static final int AD_TYPE_BANNER = 3;
    public static final int AD_TYPE_OPEN = 4;
    public static final int AD_TYPE_REWARDED_INTER = 5;

    /**
     * Settings taken from the rule entry that matched the device's country; defaults are rule "A",
     * no block, restore version 0 and no probability list.
     */
    public class RemoteAdProbConfig {
        public String adRule;
        public long blockHours;
        public long blockMinutes;

        public long restoreVersion;
        public List<AdProbInfo> probInfoList;

        private RemoteAdProbConfig() {
            adRule = "A";
            blockHours = 0;
            blockMinutes = 0;
            restoreVersion = 0;
            probInfoList = null;
        }
    }

    /**
     * The callback given to the channel adapter in the constructor; it sends each proxy event to
     * the instance's private fan-out methods and to the analytics helpers.
     */
    public AdInnerProxyListener mAdProxyListenr = new AdInnerProxyListener() {

        @Override
        public void onAdLoaded(AdProxy proxy, int adType, int entranceType) {
            if (instance == null) {
                return;
            }

            instance.onAdLoaded(adType, entranceType);
            // The cache manager is told after listener delivery is queued; runOnMain may run the
            // listeners later.
            AdCacheManager.getInstance().onAdLoaded(proxy, adType, entranceType);
            LogUtil.debug(TAG, "admanager onAdLoaded adType " + adType +", "+ "ettype "+entranceType);

        }

        @Override
        public void onAdClosed(AdProxy proxy, int adType, int entranceType) {
            if (instance == null) {
                return;
            }

            instance.onAdClosed(adType, entranceType);
            AdAnalytics.onAdClosed(proxy, adType, entranceType);
            AdEventTracker.getInstance().onAdClosed(proxy, adType, entranceType);
        }

        @Override
        public void onAdOpened(AdProxy proxy, int adType, int entranceType) {
            if (instance == null) {
                return;
            }

            instance.onAdOpened(adType, entranceType);
            AdAnalytics.onAdOpened(proxy, adType, entranceType);

            // The event's ad_unit matches createAdKey's format; a native ad at entrance 1 logs
            // "2_1".
            Bundle data = new Bundle();
            data.putString("ad_channel", proxy.getName());
            data.putString("ad_unit", "" + adType + "_" + entranceType);
            AdEventLogger.getInstance().logEvent("admodule_ad_shown", data);
        }

        @Override
        public void onAdLeftApplication(AdProxy proxy, int adType, int entranceType) {
            try {
                if (instance == null) {
                    return;
                }

                instance.onAdLeftApplication(adType, entranceType);
                // A click raises the slot's show probability by its stored increment.
                increaseShowProbability(adType, entranceType);
                LogUtil.debug(TAG, "onAdLeftApplication " + adType + ", ettype " + entranceType);

                Bundle data = new Bundle();
                data.putString("ad_channel", proxy.getName());
                data.putString("ad_unit", "" + adType + "_" + entranceType);
                // Clicks are counted per proxy type and reported or reset later by checkDailyInfo.
                AdPrefsManager.getInstance().increaseDailyClicks(proxy.getProxyType());
                long time = AdPrefsManager.getInstance().getLastDailyTime();
                // within one day of the last daily report
                if (System.currentTimeMillis() - time < 86400000L && proxy.getProxyType() == PROXY_TYPE_ADMOB) {
                    int limit = AdPrefsManager.getInstance().getDailyClickLimit();
                    int clicks = AdPrefsManager.getInstance().getDailyClicks(proxy.getProxyType());
                    if (clicks == limit) {
                        AdEventLogger.getInstance().logEvent("admodule_ad_daily_click_ban", data);
                    }
                }

                AdEventLogger.getInstance().logEvent("admodule_ad_click", data);

                AdAnalytics.onAdClicked(proxy, adType, entranceType);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onRewarded(AdProxy proxy, int adType, int entranceType) {
            if (instance == null) {
                return;
            }

            instance.onRewarded(adType, entranceType);
        }
    };

    /**
     * Gives the slot key used by mShownAds; (4, 0) becomes "4_0".
     */
    private String createAdKey(int adType, int entranceType) {
        return adType + "_" + entranceType;
    }

    /**
     * The key is recorded on the calling thread at once, so isAdShown is true before the listeners
     * run on the main thread.
     */
    private void onAdOpened(int adType, int entranceType) {
        mShownAds.add(createAdKey(adType, entranceType));
        AdUtil.runOnMain(new Runnable() {
            @Override
            public void run() {
                for (AdProxyListener listener : mListeners) {
                    listener.onAdOpened(adType, entranceType);
                }
            }
        });
    }

    private void onAdClosed(int adType, int entranceType) {
        mShownAds.remove(createAdKey(adType, entranceType));
        AdUtil.runOnMain(new Runnable() {
            @Override
            public void run() {
                // Iterates a copy so that listeners can remove themselves while handling the
                // close.
                for (AdProxyListener listener : new ArrayList<>(mListeners)) {
                    listener.onAdClosed(adType, entranceType);
                }
            }
        });
    }

    /**
     * Public, unlike the other fan-out methods, so it can also be called from outside to replay a
     * load event.
     */
    public void onAdLoaded(int adType, int entranceType) {
        AdUtil.runOnMain(new Runnable() {
            @Override
            public void run() {
                for (AdProxyListener listener : mListeners) {
                    listener.onAdLoaded(adType, entranceType);
                }
            }
        });
    }

    private void onAdLeftApplication(int adType, int entranceType) {
        AdUtil.runOnMain(new Runnable() {
            @Override
            public void run() {
                for (AdProxyListener listener : mListeners) {
                    listener.onAdLeftApplication(adType, entranceType);
                }
            }
        });
    }

    private void onRewarded(int adType, int entranceType) {
        AdUtil.runOnMain(new Runnable() {
            @Override
            public void run() {
                for (AdProxyListener listener : mListeners) {
                    listener.onRewarded(adType, entranceType);
                }
            }
        });
    }

    /**
     * Called from setActivity. With the time since the last daily mark between 24 h and 48 h,
     * click counts per proxy are logged and then reset; beyond 48 h they are only reset; under 24
     * h nothing happens. A gap of 30 h reports, and a gap of 50 h only resets.
     */
    private void checkDailyInfo() {
        try {
            long time = AdPrefsManager.getInstance().getLastDailyTime();
            long curTime = System.currentTimeMillis();
            long diff = curTime - time;
            // between one and two days: report the daily clicks, more than two days: only reset
            if (diff >= 86400000L && diff <= 172800000L) {
                Bundle data = new Bundle();
                for (AdProxy proxy : mChannelAdapter.getAdProxyList()) {
                    data.putInt(proxy.getName(), AdPrefsManager.getInstance().getDailyClicks(proxy.getProxyType()));
                }
                // The report is logged before the reset, because resetDailyClicks would zero the
                // counts it reads.
                AdEventLogger.getInstance().logEvent("admodule_ad_daily_click", data);
                AdPrefsManager.getInstance().setDailyTime(System.currentTimeMillis());
                AdPrefsManager.getInstance().resetDailyClicks(mChannelAdapter.getAdProxyList());
                LogUtil.debug(TAG, "checkDailyInfo send daily click");
            }else if (diff > 172800000L) {
                AdPrefsManager.getInstance().setDailyTime(System.currentTimeMillis());
                AdPrefsManager.getInstance().resetDailyClicks(mChannelAdapter.getAdProxyList());
                LogUtil.debug(TAG, "checkDailyInfo clear daily info");
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stored playing time plus uptime since the last resume; 600000 ms stored and a resume 120000
     * ms ago give 720000 ms.
     */
    public long getPlayingTime() {
        return AdPrefsManager.getInstance().getPlayingTimeStored() + (SystemClock.uptimeMillis() - mOnResumeTime);
    }

    /**
     * Uptime since the last cold start as set by the constructor or onResume.
     */
    public long getColdStartTime() {
        return SystemClock.uptimeMillis() - mColdStartTimeStamp;
    }

    public String getUpdatedAdRule() {
        return mUpdatedAdRule;
    }

    /**
     * The rule JSON has a "rule" array whose entries carry country, ad, time, minute_time,
     * restore_version and an "adprob" list. Entries are read in order; "*" entries apply, with
     * later ones overwriting the scalar fields and adding their prob infos, until an entry naming
     * the device country exactly clears the list, applies its own settings and ends the scan. For
     * example, with entries for "*" then "US" and a device in "us", the US entry wins. A country
     * listed in "excludes" makes the result null.
     */
    private RemoteAdProbConfig parseAdProbInfos(String jsonStr) {
        if (jsonStr == null) {
            return null;
        }

        RemoteAdProbConfig config = new RemoteAdProbConfig();
        List<AdProbInfo> probInfoList = new ArrayList<>();
        try {
            String curCountry = AdUtil.getCountryCode(mContext);
            JSONObject cfg = new JSONObject(jsonStr);
            JSONArray probCfg = cfg.optJSONArray("rule");
            String country;
            String adRule;
            long blockHours;
            JSONArray adRuleArr;

            // If "rule" is missing, probCfg is null and the exception is caught below, so the
            // result is null.
            int size = probCfg.length();
            for (int i = 0; i < size; i++) {
                JSONObject elem = probCfg.optJSONObject(i);
                if (elem == null) {
                    continue;
                }

                country = elem.optString("country");
                adRule = elem.optString("ad");
                blockHours = elem.optLong("time");
                long blockMinutes = elem.optLong("minute_time");
                long restoreVersion = elem.optLong("restore_version");

                // Entries for other countries are skipped without touching the config.
                if (!curCountry.equalsIgnoreCase(country) && !"*".equals(country)) {
                    continue;
                }
                boolean exactCountry = curCountry.equalsIgnoreCase(country);
                config.adRule = adRule;
                config.blockHours = blockHours;
                config.blockMinutes = blockMinutes;
                config.restoreVersion = restoreVersion;
                if (exactCountry) {
                    // An exact country match discards any prob infos gathered from earlier
                    // wildcard entries.
                    probInfoList.clear();
                }

                adRuleArr = elem.optJSONArray("adprob");
                if (adRuleArr != null && adRuleArr.length() > 0) {
                    int probSize = adRuleArr.length();
                    for (int j = 0; j < probSize; j++) {
                        JSONObject probElem = adRuleArr.optJSONObject(j);
                        if (probElem == null) {
                            continue;
                        }

                        int adtype = probElem.optInt("adtype");
                        int ettype = probElem.optInt("ettype");
                        // Missing probinit and probinc default to 0; a missing weight is -1, which
                        // updateAdProbInfos treats as leaving the stored weight alone.
                        double probInit = probElem.has("probinit") ? probElem.optDouble("probinit") : 0;
                        double probInc = probElem.has("probinc") ? probElem.optDouble("probinc") : 0;
                        double weight = probElem.has("weight") ? probElem.optDouble("weight") : -1;
                        // A missing priority stays null, so updateAdProbInfos leaves the stored
                        // priority unchanged.
                        String priority = probElem.optString("priority", null);
                        AdProbInfo info = new AdProbInfo(adtype, ettype, (float) probInit, (float) probInc, (float) weight, priority);
                        // interval, playblock and coldblock are given in seconds and stored in ms,
                        // so "interval": 30 becomes 30000; a missing key leaves the AdProbInfo's
                        // own value.
                        if (probElem.has("interval")) {
                            info.mIntervaMs = probElem.optLong("interval", 0) * 1000;
                        }

                        if (probElem.has("playblock")) {
                            info.mPlayBlockMs = probElem.optLong("playblock", 0) * 1000;
                        }

                        if (probElem.has("coldblock")) {
                            info.mColdBlockMs = probElem.optLong("coldblock", 0) * 1000;
                        }
                        probInfoList.add(info);
                    }
                }
                LogUtil.debug(TAG, "updateAdRule:" + i + " " + country + " " + adRule + " " + blockHours + " CountryZipCode=" + curCountry + " " + probInfoList.size());

                if (exactCountry) {
                    break;
                }
            }

            config.probInfoList = probInfoList;

            try {
                // "excludes" is a comma-separated list of country codes, compared trimmed and
                // ignoring case; a match returns null, so callers apply nothing from this rule.
                String ban_country = cfg.optString("excludes");
                if (ban_country != null) {
                    String[] blocks = ban_country.split(",");
                    if (blocks != null) {
                        for (int i = 0; i < blocks.length; i++) {
                            String str = blocks[i].trim();
                            LogUtil.debug(TAG, "exclude " + str);
                            if (curCountry.equalsIgnoreCase(str)) {
                                LogUtil.debug(TAG, "block country ad " + str);
                                return null;
                            }
                        }
                    }
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
            return config;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private boolean isInRemoteConfig(RemoteAdProbConfig config, AdInfo adInfo) {
        for (AdProbInfo probInfo : config.probInfoList) {
            if (probInfo.mAdType == adInfo.mAdType && probInfo.mEntranceType == probInfo.mEntranceType) {
                return true;
            }
        }

        return false;
    }

    /**
     * Accepts a null config or an empty list outright; otherwise only the first ProxyAdInfo's ad
     * infos are checked against the config.
     */
    private boolean isMatchRemoteConfig(RemoteAdProbConfig config, List<ProxyAdInfo> proxyAdInfos) {
        if (config == null || proxyAdInfos == null || proxyAdInfos.size() == 0) {
            return true;
        }

        // check local adInfo in remote adRule
        for (AdInfo adInfo : proxyAdInfos.get(0).mAdInfos) {
            if (isInRemoteConfig(config, adInfo)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Creates the instance lazily; after onDestroy the next call builds a new one with an empty
     * listener list and unit-id map, while the static flags keep their values.
     */
    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    /**
     * Sets up logging, environment, prefs, utilities, proxies and remote config in that order. The
     * first launch time is recorded only once and later serves as the start of the debug-mode
     * block. mInited is set before the analytics init.
     */
    public static void init(Context context, boolean isDebug, boolean forceDisableAd) {
        if (mInited) {
            return;
        }

        mContext = context;
        mIsTest = isDebug;
        mForceDisableAd = forceDisableAd;
        LogUtil.setDebug(mIsTest);
        AdEnv.init(mContext);
        AdPrefsManager.init(mContext);
        if (AdPrefsManager.getInstance().getFirstLaunchTime() == 0) {
            AdPrefsManager.getInstance().setFirstLaunchTime(System.currentTimeMillis());
        }
        AdUtil.prepare(mContext);
        AdProxyInitializer.initProxies(mContext, isDebug);
        RemoteConfigManager.init(mContext, mIsTest);
        mInited = true;
        AdAnalytics.init(mContext);
    }

    /**
     * Wraps a single network's units in a one-element list for the list overload.
     */
    public void registerAdInfos(int proxyType, AppAdInfo appAdInfo, List<AdInfo> adInfos, boolean isApp) {
        registerAdInfos(Arrays.asList(new ProxyAdInfo(proxyType, appAdInfo, adInfos)), isApp);
    }

    /**
     * Hands each network's units to the adapter, then applies the rule already cached in remote
     * config, which starts the proxies through updateAdRule. mRegistered is set even when no rule
     * is cached, so a later rule must come through updateAdRule directly.
     */
    public void registerAdInfos(List<ProxyAdInfo> proxyAdInfos, boolean isApp) {
        if (mForceDisableAd) {
            return;
        }

        if (mRegistered) {
            return;
        }

        for (ProxyAdInfo proxyAdInfo : proxyAdInfos) {
            mChannelAdapter.registerAdInfos(proxyAdInfo.mProxyType, proxyAdInfo.mAppAdInfo, proxyAdInfo.mAdInfos, isApp);
        }

        LogUtil.debug(TAG, "register: " +RemoteConfigManager.getInstance().getString(RemoteConfigManager.getRuleKey()));
        String rule = RemoteConfigManager.getInstance().getString(RemoteConfigManager.getRuleKey());
        if (rule != null) {
            updateAdRule(rule);
        }

        mRegistered = true;
        mIsAppCollection = isApp;
    }

    /**
     * Writes the app's local initial probability and increment only until the prefs flag is
     * marked; updateAdProbInfos marks the same flag, so once a remote rule has been applied, these
     * local defaults are ignored.
     */
    public synchronized void registerAdProbInfos(List<AdProbInfo> probInfos) {
        if (mForceDisableAd) {
            return;
        }

        if (probInfos == null) {
            return;
        }

        try {
            if (!AdPrefsManager.getInstance().isProbInfoRegistered()) {
                for (AdProbInfo probInfo : probInfos) {
                    AdPrefsManager.getInstance().setInitProbability(probInfo.mAdType, probInfo.mEntranceType, probInfo.mProbInit);
                    AdPrefsManager.getInstance().setProbInc(probInfo.mAdType, probInfo.mEntranceType, probInfo.mProbInc);
                }
                AdPrefsManager.getInstance().markProbInfoRegistered();
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setKey(int proxyType, String key) {
        mChannelAdapter.setKey(proxyType, key);
    }

    /**
     * Gives the activity to the adapter and the logger, runs the daily click check, then prepares
     * the activity on the main thread.
     */
    public void setActivity(final Activity activity, int proxyType) {
        mChannelAdapter.setActivity(activity, proxyType);
        AdEventLogger.getInstance().setActivity(activity);

        // 统计Daily
        checkDailyInfo();

        AdUtil.runOnMain(new Runnable() {
            @Override
            public void run() {
                AdActivityHelper.prepareActivity(activity);
            }
        });
    }

    public void enableAd(int adType, boolean enable) {
        mChannelAdapter.enableAd(adType, enable);
    }

    /**
     * A request to enable is turned into a disable when the user has removed ads.
     */
    public void enableAd(boolean enable) {
        mChannelAdapter.enableAd(enable && !isAdRemoved());
    }

    /**
     * The static force flag overrides whatever the adapter reports.
     */
    public boolean isAdEnabled() {
        return !mForceDisableAd && mChannelAdapter.isAdEnabled();
    }

    public boolean isAdInited() {
        return mChannelAdapter.isInited();
    }

    public boolean isRegistered() {
        return mRegistered;
    }

    public boolean isAppCollectiion() {
        return mIsAppCollection;
    }

    /**
     * The flag is static, so ads stay disabled for any later instance in the same process.
     */
    public void forceDisableAd() {
        mForceDisableAd = true;
        enableAd(false);
    }

    /**
     * Calls for any ad type other than native are ignored.
     */
    public void setNativeAdStyle(int proxyType, int adType, NativeAdStyle style) {
        if (adType != AD_TYPE_NATIVE) {
            return;
        }

        mChannelAdapter.setNativeAdStyle(proxyType, adType, style);
    }

    /**
     * Null is ignored; the same listener added twice is notified twice.
     */
    public void addAdProxyListener(AdProxyListener listener) {
        if (listener != null) {
            mListeners.add(listener);
        }
    }

    /**
     * Removes a single occurrence of the listener.
     */
    public void removeAdProxyLister(AdProxyListener l) {
        if (l != null) {
            mListeners.remove(l);
        }
    }

    public void clearProxyListeners() {
        mListeners.clear();
    }

    /**
     * If the gap since the previous resume exceeds a positive cold start limit, this resume counts
     * as a new cold start; with a 300000 ms limit and a 400000 ms gap, the timestamp is reset.
     */
    public void onResume() {

        LogUtil.debug(TAG, "Admanager onResume");

        final long time = SystemClock.uptimeMillis();
        long coldStartLimitMs = AdPrefsManager.getInstance().getColdStartLimit();
        if (coldStartLimitMs > 0
                && time - mOnResumeTime > coldStartLimitMs) {
            LogUtil.debug(TAG, "Reset cold start time: " + time + ", time " + (time - mOnResumeTime) + ", limit:" + AdPrefsManager.getInstance().getColdStartLimit());
            mColdStartTimeStamp = time;
        }

        // Updated only after the comparison above, which needs the previous value.
        mOnResumeTime = time;
        mChannelAdapter.onResume();
        AdEventLogger.getInstance().onResume();
    }

    /**
     * Saves the running playing time so that the next session's getPlayingTime starts from it.
     */
    public void onPause() {
        if (mOnResumeTime > 0) {
            long playingTime = getPlayingTime();
            AdPrefsManager.getInstance().savePlayingTime(playingTime);
        }
        mChannelAdapter.onPause();
        AdEventLogger.getInstance().onPause();
    }

    /**
     * Clearing the instance makes the proxy callbacks return early, and the ad cache is released.
     */
    public void onDestroy() {
        mChannelAdapter.onDestroy();
        instance = null;

        AdCacheManager.getInstance().release();
    }

    /**
     * Loads only when ads are enabled and the switch manager allows this slot.
     */
    public void loadAd(int adType, int entranceType) {
        if (isAdEnabled() && AdSwitchManager.getInstance().isTypeEnabled(adType, entranceType)) {
            mChannelAdapter.loadAd(adType, entranceType);
        }
    }

    /**
     * A slot turned off in the switch manager reports not loaded even if the adapter holds an ad.
     */
    public boolean isAdLoaded(int adType, int entranceType) {
        if (AdSwitchManager.getInstance().isTypeEnabled(adType, entranceType) == false) {
            return false;
        }
        return mChannelAdapter.isAdLoaded(adType, entranceType);
    }

    public boolean isAdRemoved() {
        return AdPrefsManager.getInstance().isRemovedAd();
    }

    /**
     * Returns the first reason that applies, checked in order: no network, time block, proxies not
     * initialised, ads disabled; otherwise probability if the caller says so, else unloaded. Any
     * exception gives the exception reason.
     */
    public String getNoAdShownReason(boolean probReason) {
        String r;
        try {
            if (!AdUtil.isNetworkAvailable(mContext)) {
                r = NOAD_REASON_NONETWORK;
            } else if (isTimeBlock()) {
                r = NOAD_REASON_TIMEBLOCK;
            } else if (!isAdInited()) {
                r = NOAD_REASON_ADUNINIT;
            } else if (!isAdEnabled()) {
                r = NOAD_REASON_ADDISABLE;
            } else if (probReason) {
                r = NOAD_REASON_PROBABILITY;
            } else {
                r = NOAD_REASON_UNLOADED;
            }
        }catch (Exception e) {
            e.printStackTrace();
            r = NOAD_REASON_EXCEPTION;
        }

        return r;
    }

    /**
     * The switch manager check comes first; the adapter decides for slots it allows.
     */
    public boolean canShow(int adType, int entranceType) {
        if (!AdSwitchManager.getInstance().isTypeEnabled(adType, entranceType)) {
            return false;
        }

        return mChannelAdapter.canShow(adType, entranceType);
    }

    /**
     * Returns true at the first loaded type; an empty array gives false.
     */
    public boolean isOneAdLoaded(int[] adType, int entranceType) {
        for(int type: adType) {
            if (isAdLoaded(type, entranceType)) {
                return true;
            }
        }

        return false;
    }

    public float getCurrentProbability(int adType, int entranceType) {
        return AdPrefsManager.getInstance().getProbability(adType, entranceType);
    }

    public void setCurrentProbability(int adType, int entranceType, float prob) {
        AdPrefsManager.getInstance().setProbability(adType, entranceType, prob);
    }

    public void restoreInitProbability(int adType, int entranceType) {
        AdPrefsManager.getInstance().setProbability(adType, entranceType, AdPrefsManager.getInstance().getInitProbability(adType, entranceType));
    }

    /**
     * Uses the increment stored for this slot by the local or remote prob settings.
     */
    public void increaseShowProbability(int adType, int entranceType) {
        increaseShowProbability(adType, entranceType, AdPrefsManager.getInstance().getProbInc(adType, entranceType));
    }

    /**
     * Clamps the result to 0–1: 0.9 + 0.25 gives 1.0, and a negative increment such as 0.1 − 0.3
     * gives 0.
     */
    public void increaseShowProbability(int adType, int entranceType, float incProb) {
        float prob = AdPrefsManager.getInstance().getProbability(adType, entranceType);
        prob += incProb;
        if (prob > 1f) {
            prob = 1f;
        }else if (prob < 0f){
            prob = 0f;
        }

        AdPrefsManager.getInstance().setProbability(adType, entranceType, prob);

        LogUtil.debug(TAG, "inc Prob adType:" + adType + ", et:" + entranceType + ", increase:" + incProb + ", new:"+prob);
    }

    public boolean showAd(ViewGroup container, int adType, int entranceType) {
        return showAd(container, adType, entranceType, false);
    }

    public boolean showAd(ViewGroup container, int adType, int entranceType, boolean useFullScreenSize) {
        Activity activity = mContext instanceof Activity ? (Activity) mContext : null;
        return showAd(activity, container, adType, entranceType, useFullScreenSize);
    }

    public boolean showAd(Activity activity, ViewGroup container, int adType, int entranceType) {
        return showAd(activity, container, adType, entranceType, false);
    }

    /**
     * The event tracker records a show only when the adapter reports success.
     */
    public boolean showAd(final Activity activity, final ViewGroup container, int adType, int entranceType, boolean useFullScreenSize) {
        if(!AdSwitchManager.getInstance().isTypeEnabled(adType, entranceType)){
            return false;
        }
        boolean result = mChannelAdapter.showAd(activity, container, adType, entranceType, useFullScreenSize);
        if(result) {
            AdEventTracker.getInstance().onAdShown(adType, entranceType);
        }
        return result;
    }

    public boolean isTest() {
        return mIsTest;
    }

    public boolean isTimeBlock() {
        return getRemainBlockTime() > 0;
    }

    /**
     * The block length comes from the stored hours, replaced by the stored minutes when they are
     * positive: 2 hours gives 7200000 ms, but 30 minutes overrides it with 1800000 ms. The
     * remaining time is normally the block length minus playing time.
     */
    public long getRemainBlockTime() {
        long blockTimeMs = AdPrefsManager.getInstance().getBlockHours() * 3600L * 1000L;
        long blockMinutes = AdPrefsManager.getInstance().getBlockMinutes() * 60L * 1000L;
        if (blockMinutes > 0) {
            blockTimeMs = blockMinutes;
        }

        long remian = 0;
        try {
            long adb_block_mins = RemoteConfigManager.getInstance().getLong("Ad_ADB_Block_Time_M");
            // The remote ADB minutes apply only with no stored block, no exemption, and developer
            // settings or USB debugging switched on.
            if (!AdUtil.isBlockExempt() && blockTimeMs == 0 && adb_block_mins > 0 && (AdUtil.isDebugSettingOn(mContext)|| AdUtil.isUsbDebugOn(mContext))) {
                blockTimeMs = adb_block_mins * 60 * 1000;
                LogUtil.debug(TAG, "set ADB block time mins " + blockTimeMs);
                AdEventLogger.getInstance().logEvent("admodule_adb_block", null);
                // Here the time is counted from the first launch on the wall clock; a 60-minute
                // ADB block with a launch 20 minutes ago leaves 40 minutes.
                remian = blockTimeMs - (System.currentTimeMillis() - AdPrefsManager.getInstance().getFirstLaunchTime());
            }else {
                remian = blockTimeMs - getPlayingTime();
            }
        }catch (Exception e) {
            e.printStackTrace();
        }

        // Test mode reports no block, even after the value has been computed.
        if (mIsTest) {
            return 0;
        }
        return remian > 0 ? remian : 0;
    }

    /**
     * Rolls 1–100 and walks the cumulative weights ×100; with weights 0.3 and 0.7, a roll of 25
     * picks the first type and 80 the second. When the weights sum below 1, high rolls give -1.
     * The compound int addition truncates each step, so 0.335 adds 33.
     */
    public int getComposeAdType(int[] adType, int entranceType) {
        int randomType = new Random().nextInt(100) + 1;
        int currenType = -1;
        int acc = 0;

        for (int type : adType) {
            float weight = AdPrefsManager.getInstance().getWeight(type, entranceType);
            LogUtil.debug(TAG, "getComposedAdType type " + type + ", weight " + weight + ", value " + randomType);
            acc += weight * 100;
            if (randomType <= acc) {
                currenType = type;
                break;
            }
        }

        LogUtil.debug(TAG, "getComposedAdType is " + currenType);
        return currenType;
    }

    /**
     * Uses mContext as the activity only when it is one, otherwise null.
     */
    public boolean showComposeAd(ViewGroup container, int[] adType, int entranceType) {
        Activity activity = mContext instanceof Activity ? (Activity) mContext : null;
        return showComposeAd(activity, container, adType, entranceType);
    }

    /**
     * Shows the rolled type if it is loaded. Otherwise it starts loading it and scans the other
     * positive-weight types, showing the first loaded one and starting loads for the rest, and
     * returns false when none is ready.
     */
    public boolean showComposeAd(Activity activity, ViewGroup container, int[] adType, int entranceType) {
        int currentType = getComposeAdType(adType, entranceType);
        if (currentType < 0) {
            return false;
        }

        if (isAdLoaded(currentType, entranceType)) {
            return showAd(activity, container, currentType, entranceType);
        }else {
            loadAd(currentType, entranceType);

            int alterType = -1;
            for(int type : adType) {
                if (type == currentType || AdPrefsManager.getInstance().getWeight(type, entranceType) <= 0) {
                    continue;
                }

                if (isAdLoaded(type, entranceType)) {
                    alterType = type;
                    break;
                }else {
                    loadAd(type, entranceType);
                }
            }

            if (alterType < 0) {
                LogUtil.debug(TAG, "showComposedAd not ad ready");
                return false;
            }

            LogUtil.debug(TAG, "showComposeAd alter " + alterType);
            return showAd(activity, container, alterType, entranceType);
        }
    }

    /**
     * Applies only the prob infos; block times, the restore version, proxies and mUpdatedAdRule
     * are left untouched.
     */
    public void updateAdProb(String jsonStr) {
        if (jsonStr == null || jsonStr.equalsIgnoreCase(mUpdatedAdRule)) {
            return;
        }

        RemoteAdProbConfig config = parseAdProbInfos(jsonStr);
        if (config == null) {
            return;
        }
        updateAdProbInfos(config.probInfoList);
        LogUtil.debug(TAG, "updateAdProbInfos " + jsonStr);
    }

    /**
     * Applies block times and prob infos, resets probabilities when the restore version changes,
     * and then starts the proxies with the rule's ad string. The JSON is recorded only after all
     * of this succeeds, so a rule that failed is tried again on the next call.
     */
    public void updateAdRule(String jsonStr) {
        try {
            if (jsonStr == null || jsonStr.equalsIgnoreCase(mUpdatedAdRule)) {
                return;
            }

            RemoteAdProbConfig config = parseAdProbInfos(jsonStr);
            if (config == null) {
                return;
            }

            AdPrefsManager.getInstance().setBlockHours(config.blockHours);
            AdPrefsManager.getInstance().setBlockMinutes(config.blockMinutes);
            updateAdProbInfos(config.probInfoList);
            // Changing restore_version remotely resets stored probabilities once; storing the new
            // version stops it repeating.
            if (AdPrefsManager.getInstance().getRestoreVersion() != config.restoreVersion) {
                AdPrefsManager.getInstance().resetProbabilities();
                AdPrefsManager.getInstance().setRestoreVersion(config.restoreVersion);
            }
            mChannelAdapter.initAdProxies(config.adRule, mIsTest);
            mUpdatedAdRule = jsonStr;
            LogUtil.debug(TAG, "updateAdRule " + (System.currentTimeMillis() - mInitTimestmap));
        }catch (Exception e) {
            e.printStackTrace();
            AdEventLogger.getInstance().logEvent("admodule_ad_config_error", null);
        }
    }

    /**
     * Resets all stored current probabilities in the prefs.
     */
    private void restoreCurProbabilities() {
        AdPrefsManager.getInstance().resetProbabilities();
    }

    /**
     * Writes each setting only when it differs from the stored one. A weight below 0, a null
     * priority or an interval below 0 leaves the stored value; play and cold block values are
     * written whenever they differ.
     */
    private synchronized void updateAdProbInfos(List<AdProbInfo> probInfos) {
        if (probInfos == null) {
            return;
        }

        for (AdProbInfo probInfo : probInfos) {
            if (AdPrefsManager.getInstance().getInitProbability(probInfo.mAdType, probInfo.mEntranceType) != probInfo.mProbInit) {
                AdPrefsManager.getInstance().setInitProbability(probInfo.mAdType, probInfo.mEntranceType, probInfo.mProbInit);
            }
            if (AdPrefsManager.getInstance().getProbInc(probInfo.mAdType, probInfo.mEntranceType) != probInfo.mProbInc) {
                AdPrefsManager.getInstance().setProbInc(probInfo.mAdType, probInfo.mEntranceType, probInfo.mProbInc);
            }
            
            // Raises the current probability to the initial one but never lowers it: 0.2 stored
            // with 0.5 initial becomes 0.5, while 0.8 stays.
            if (AdPrefsManager.getInstance().getProbability(probInfo.mAdType, probInfo.mEntranceType) < probInfo.mProbInit) {
                AdPrefsManager.getInstance().setProbability(probInfo.mAdType, probInfo.mEntranceType, probInfo.mProbInit);
            }

            float weight = AdPrefsManager.getInstance().getWeight(probInfo.mAdType, probInfo.mEntranceType);
            if (probInfo.mWeight >= 0 && probInfo.mWeight != weight) {
                AdPrefsManager.getInstance().setWeight(probInfo.mAdType, probInfo.mEntranceType, probInfo.mWeight);
            }
            String curPriority = AdPrefsManager.getInstance().getPriority(probInfo.mAdType, probInfo.mEntranceType);
            if (probInfo.mPriority != null && !probInfo.mPriority.equalsIgnoreCase(curPriority)) {
                AdPrefsManager.getInstance().setPriority(probInfo.mAdType, probInfo.mEntranceType, probInfo.mPriority);
            }

            long interval = AdPrefsManager.getInstance().getIntervalMs(probInfo.mAdType, probInfo.mEntranceType);
            if (probInfo.mIntervaMs >= 0 && probInfo.mIntervaMs != interval) {
                AdPrefsManager.getInstance().setIntervalMs(probInfo.mAdType, probInfo.mEntranceType, probInfo.mIntervaMs);
            }

            long playBlockMs = AdPrefsManager.getInstance().getPlayBlockMs(probInfo.mAdType, probInfo.mEntranceType);
            if (probInfo.mPlayBlockMs != playBlockMs) {
                AdPrefsManager.getInstance().setPlayBlockMs(probInfo.mAdType, probInfo.mEntranceType, probInfo.mPlayBlockMs);
            }

            long coldBlockMs = AdPrefsManager.getInstance().getColdBlockMs(probInfo.mAdType, probInfo.mEntranceType);
            if (probInfo.mColdBlockMs != coldBlockMs) {
                AdPrefsManager.getInstance().setColdBlockMs(probInfo.mAdType, probInfo.mEntranceType, probInfo.mColdBlockMs);
            }
        }

        // Marking here keeps registerAdProbInfos from overwriting the remote values with local
        // defaults later.
        if (!AdPrefsManager.getInstance().isProbInfoRegistered()) {
            AdPrefsManager.getInstance().markProbInfoRegistered();
        }
    }

    /**
     * True between a slot's open and close callbacks.
     */
    public boolean isAdShown(int adType, int entranceType) {
        if (mShownAds.isEmpty()) {
            return false;
        }
        return mShownAds.contains(createAdKey(adType, entranceType));
    }
}
