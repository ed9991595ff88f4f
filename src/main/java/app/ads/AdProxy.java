/*
 * Base for one ad network wrapper: it keeps six maps from entrance type to arrays of AdUnit, one
 * map per ad type, and timing stats for each (ad type, entrance type) pair. setup stores the
 * AdEntry list, and init then walks that list, calls the abstract register methods and preloads
 * pairs whose preload setting names this proxy. Before loading or showing, the priority and
 * probability settings in AdPreference decide whether this proxy may serve a pair. showAd shows
 * the first loaded unit on the UI thread and resets the pair's stats at that moment, and the
 * record methods fill in the later timestamps.
 */
package app.ads;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.galnono.AdUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import ad.clickguard.AdInvalidClickMonitor;
import ad.clickguard.AdLog;
import ad.clickguard.AdPreference;
import ad.clickguard.AdToast;
import ad.clickguard.AdUnitTimeBlockChecker;

import app.ad.AdEntry;
import app.ad.AdManager;
import app.ad.AdStatsRecord;
import app.ad.AppIdHolder;

import admodule.AdStrings;
import nativead.AdStyle;
import b3.Analytics;

public abstract class AdProxy {
    public AdProxyListener listener;
    /**
     * getAds reads these six maps with the entrance type as key, and each value is an AdUnit
     * array. Ad types 0 to 5 select the maps in the order they are declared here.
     */
    public HashMap rewardedAds = new HashMap();
    public HashMap interstitialAds = new HashMap();
    public HashMap nativeAds = new HashMap();
    public HashMap bannerAds = new HashMap();
    public HashMap appOpenAds = new HashMap();
    public HashMap rewardedInterstitialAds = new HashMap();

    /**
     * Set by setup. init, setEnabled and startCollection iterate it and cast each element to
     * AdEntry.
     */
    public List adInfos;
    public AppIdHolder adConfig;
    /**
     * Keyed by buildKey strings such as "1_3", with an AdStatsRecord as each value.
     */
    public HashMap stats = new HashMap();
    public boolean autoLoad = true;
    public boolean showEnabled = true;
    public boolean rewardEnabled = true;
    public boolean closeEnabled = true;
    public boolean soundEnabled = true;
    public boolean testMode = false;
    public Activity activity;
    /**
     * Becomes true only at the end of an init that found a non-empty adInfos. It stops init from
     * running twice and gates the preload in setEnabled.
     */
    public boolean initialized = false;
    public boolean enabled = true;
    /**
     * When true, init and setEnabled skip preloading, and startCollection preloads instead.
     */
    public boolean collectionMode = false;
    public int collectionId;

    /**
     * Checks only whether this proxy may serve the pair and never inspects units. It returns false
     * when the click monitor bans this proxy type, the proxy is disabled, the manager reports the
     * SDK flag as set, the priority string excludes this proxy's code, or both probabilities are
     * exactly 0.
     */
    public boolean isAdLoaded(int proxyType, int adType) {
        boolean banned = AdInvalidClickMonitor.isProxyBanned(getProxyType());
        if (!banned && enabled) {
            if (AdManager.getInstance().isSdkEnabled()) {
                AdLog.logError("AdProxy", "isAdLoaded ad removed");
                return false;
            } else {
                String allowedProxy = AdPreference.getInstance().getPriority(proxyType, adType);
                // A null or empty priority admits every proxy. Otherwise the code character is
                // matched as a substring, so priority "FU" admits code 'U' but rejects 'H'.
                if (!TextUtils.isEmpty(allowedProxy) && !allowedProxy.contains(getProxyCode() + "")) {
                    AdLog.logError("AdProxy", "isAdLoaded priority forbidden " + allowedProxy + ", " + getProxyCode() + ", adType " + proxyType + ", enType " + adType);
                    return false;
                } else {
                    float min = AdPreference.getInstance().getInit(proxyType, adType);
                    float max = AdPreference.getInstance().getIncrement(proxyType, adType);
                    // Only both values equal to 0.0 block here. loadAd blocks when both are at or
                    // below 0.
                    if (min == 0.0F && max == 0.0F) {
                        AdLog.logError("AdProxy", "isAdLoaded disable load ad for 0 prob: adType " + proxyType + "entrance type " + adType);
                        return false;
                    } else {
                        return true;
                    }
                }
            }
        } else {
            AdLog.logError("AdProxy", "isAdLoaded adbanned, proxyType " + this.getProxyType());
            return false;
        }
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public boolean isInitialized() {
        return this.initialized;
    }

    /**
     * A null preload setting means no preload. Otherwise the setting is searched for this proxy's
     * code, so "FH" gives true for code 'H', and an empty string gives false.
     */
    public boolean isSupportPreload(int adType, int entranceType) {
        String preloadProxy = AdPreference.getInstance().getPreload(adType, entranceType);
        if (preloadProxy == null) {
            return false;
        } else {
            boolean isSupport = preloadProxy.contains("" + this.getProxyCode());
            if (isSupport) {
                AdLog.logError("AdProxy", "isSupportPreload to preload adType " + adType + ", entranceType" + entranceType + ", preloadProxy " + preloadProxy);
            }

            return isSupport;
        }
    }

    /**
     * Applies the enabled, SDK-flag, priority and probability gates, then asks every unit of the
     * pair to load. The click-monitor ban is not checked here.
     */
    public void loadAd(int proxyType, int adType) {
        if (!this.enabled) {
            AdLog.logError("AdProxy", "ad load disalbed.");
        } else {
            if (AdManager.getInstance().isSdkEnabled()) {
                AdLog.logError("AdProxy", "loadAd ad removed .");
            } else {
                String allowedProxy = AdPreference.getInstance().getPriority(proxyType, adType);
                if (!TextUtils.isEmpty(allowedProxy) && !allowedProxy.contains(getProxyCode() + "")) {
                    AdLog.logError("AdProxy", "loadAd priority forbidden " + allowedProxy + ", " + getProxyCode() + ", adType " + proxyType + ", enType " + adType);
                    return;
                }

                float min = AdPreference.getInstance().getInit(proxyType, adType);
                float max = AdPreference.getInstance().getIncrement(proxyType, adType);
                if (!(min <= 0.0F && max <= 0.0F)) {
                    AdUnit[] ads = this.getAds(proxyType, adType);
                    if (ads != null && ads.length != 0) {
                        for (AdUnit ad : ads) {
                            // An exception from one unit is swallowed so the remaining units still
                            // get their load call.
                            try {
                                ad.load();
                            } catch (Exception ignored) {
                            }
                        }

                        AdLog.logError("AdProxy", "load ad adType " + proxyType + ", entrance type " + adType);
                    } else {
                        return;
                    }
                } else {
                    AdLog.logError("AdProxy", "disable load ad for 0 prob: adType " + proxyType + "entrance type " + adType);
                }
            }
        }
    }

    public boolean isSupported() {
        return true;
    }

    /**
     * True as soon as one unit reports ready. With the base AdUnit.isReady, which returns true,
     * any non-empty array gives true unless a subclass overrides it.
     */
    public boolean hasAd(int adType, int adId) {
        AdUnit[] adUnits = this.getAds(adType, adId);
        if (adUnits != null && adUnits.length != 0) {
            for (AdUnit adUnit : adUnits) {
                if (adUnit.isReady()) {
                    return true;
                }
            }
        }

        return false;
    }

    // Re-enabling an initialized proxy preloads the ads that allow it
    public void setEnabled(boolean enabled) {
        try {
            boolean oldState = this.enabled;
            this.enabled = enabled;
            // Preloading happens only on a false-to-true change after init. An entry is skipped in
            // collection mode, when its pair lacks preload support, or when AdUnitTimeBlockChecker
            // blocks it right now.
            if (!oldState && enabled && this.initialized) {
                for (Object adInfo : this.adInfos) {
                    AdEntry info = (AdEntry) adInfo;
                    if (!this.collectionMode && this.isSupportPreload(info.type, info.entranceType) && AdUnitTimeBlockChecker.getInstance().canShowNow(info.type, info.entranceType)) {
                        this.prepareAd(info.type, info.entranceType);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        this.enabled = enabled;
    }

    public abstract int getProxyType();

    public abstract String getProxyName();

    public abstract void onDestroy();

    public abstract void registerRewarded(int entranceType, String[] adUnitIds);

    public abstract void registerInterstitial(int entranceType, String[] adUnitIds);

    public abstract void registerBanner(int entranceType, String[] adUnitIds);

    public abstract void registerAppOpen(int entranceType, String[] adUnitIds);

    public abstract void registerRewardedInterstitial(int entranceType, String[] adUnitIds);

    public abstract void setKeyword(String value);

    public abstract void onResume();

    public abstract void onPause();

    public abstract void registerNative(int entranceType, String[] adUnitIds, AdEntry adEntry);

    /**
     * Drops null and empty ids and keeps the rest in order, so {"a", "", "b", null} becomes {"a",
     * "b"}.
     */
    public String[] filterNonEmpty(String[] adUnitIds) {
        List tmp = new ArrayList();

        for (String adId : adUnitIds) {
            if (!TextUtils.isEmpty(adId)) {
                tmp.add(adId);
            }
        }

        return (String[]) tmp.toArray(new String[0]);
    }

    public long getActionToShowDuration(int adType, int entranceType) {
        long actionTime = this.getActionTime(adType, entranceType);
        long showTime = this.getShowTime(adType, entranceType);
        // Each duration returns 0 unless both timestamps are set (above 0). For example, an
        // action at 1000 and a show at 1500 give 500.
        return actionTime > 0L && showTime > 0L ? showTime - actionTime : 0L;
    }

    /**
     * Same zero rule as above: an impression at 2000 and a click at 2600 give 600.
     */
    public long getImpressionToClickInterval(int adType, int entranceType) {
        long impressionTime = this.getImpressionTime(adType, entranceType);
        long clickTime = this.getClickTime(adType, entranceType);
        return impressionTime > 0L && clickTime > 0L ? clickTime - impressionTime : 0L;
    }

    /**
     * The order here is impression minus show, so a show at 1500 and an impression at 1800 give
     * 300.
     */
    public long getShowToImpressionInterval(int adType, int entranceType) {
        long impressionTime = this.getImpressionTime(adType, entranceType);
        long showTime = this.getShowTime(adType, entranceType);
        return impressionTime > 0L && showTime > 0L ? impressionTime - showTime : 0L;
    }

    /**
     * These getters return 0 when the pair has no record yet, so a pair never seen reads as unset.
     */
    public long getActionTime(int adType, int entranceType) {
        AdStatsRecord record = this.getStats(adType, entranceType);
        return record != null ? record.actionTime : 0L;
    }

    public int getClickCount(int adType, int entranceType) {
        AdStatsRecord record = this.getStats(adType, entranceType);
        return record != null ? record.clickCount : 0;
    }

    public long getClickTime(int adType, int entranceType) {
        AdStatsRecord record = this.getStats(adType, entranceType);
        return record != null ? record.clickTime : 0L;
    }

    public long getImpressionTime(int adType, int entranceType) {
        AdStatsRecord record = this.getStats(adType, entranceType);
        return record != null ? record.impressionTime : 0L;
    }

    public long getShowTime(int adType, int entranceType) {
        AdStatsRecord record = this.getStats(adType, entranceType);
        return record != null ? record.showTime : 0L;
    }

    /**
     * Starts a fresh round for the pair. It creates the record if needed, stamps the action time
     * and clears the other fields, so the derived intervals read 0 until new times arrive.
     */
    public void resetStats(int adType, int entranceType, long start) {
        AdStatsRecord record = this.getOrCreateStats(adType, entranceType);
        record.actionTime = start;
        record.showTime = 0L;
        record.impressionTime = 0L;
        record.clickTime = 0L;
        record.clickCount = 0;
    }

    /**
     * The click count grows only when time moves past the last click. A repeated or earlier
     * timestamp overwrites clickTime without counting.
     */
    public void recordClick(int adType, int entranceType, long time) {
        AdStatsRecord record = this.getOrCreateStats(adType, entranceType);
        if (time > record.clickTime) {
            ++record.clickCount;
        }

        record.clickTime = time;
    }

    /**
     * Overwrites the impression time with no ordering check. recordShowTime below does the same
     * for the show time.
     */
    public void recordImpressionTime(int adType, int entranceType, long time) {
        this.getOrCreateStats(adType, entranceType).impressionTime = time;
    }

    public void recordShowTime(int adType, int entranceType, long time) {
        this.getOrCreateStats(adType, entranceType).showTime = time;
    }

    /**
     * Returns null for a pair with no record. getOrCreateStats inserts an empty record in that
     * case, so the record methods never see null.
     */
    public final AdStatsRecord getStats(int adType, int entranceType) {
        String key = this.buildKey(adType, entranceType);
        return (AdStatsRecord) this.stats.get(key);
    }

    public final AdStatsRecord getOrCreateStats(int adType, int entranceType) {
        AdStatsRecord record = this.getStats(adType, entranceType);
        if (record == null) {
            record = new AdStatsRecord();
            this.stats.put(this.buildKey(adType, entranceType), record);
        }

        return record;
    }

    /**
     * For example, ad type 1 and entrance type 3 give "1_3". Stats stay separate for each pair.
     */
    public final String buildKey(int adType, int entranceType) {
        return adType + "_" + entranceType;
    }

    /**
     * An ad type outside 0 to 5, or an entrance type missing from the chosen map, gives null.
     * Every caller checks for null and for a zero length.
     */
    public AdUnit[] getAds(int adType, int adId) {
        if (adType == 0) {
            return (AdUnit[]) this.rewardedAds.get(adId);
        } else if (adType == 1) {
            return (AdUnit[]) this.interstitialAds.get(adId);
        } else if (adType == 2) {
            return (AdUnit[]) this.nativeAds.get(adId);
        } else if (adType == 3) {
            return (AdUnit[]) this.bannerAds.get(adId);
        } else if (adType == 4) {
            return (AdUnit[]) this.appOpenAds.get(adId);
        } else {
            return adType == 5 ? (AdUnit[]) this.rewardedInterstitialAds.get(adId) : null;
        }
    }

    /**
     * Runs at most once. An empty or null adInfos only logs and leaves initialized false, so a
     * later call can try again. Each entry with non-null unit ids is registered by its type, then
     * loaded right away when not in collection mode and preload is supported.
     */
    public void init(boolean test) {
        if (this.initialized) {
            return;
        }
        AdLog.logError("AdProxy", "init: " + this.getProxyCode() + ", isTest " + test);
        this.testMode = test;
        if (this.adInfos != null && this.adInfos.size() != 0) {
            for (Object adInfo : this.adInfos) {
                AdEntry info = (AdEntry) adInfo;
                if (info.adUnitIds != null) {
                    // There is no default branch, so entries with a type outside 0 to 5 are
                    // ignored.
                    switch (info.type) {
                        case 0:
                            // Rewarded entries are skipped entirely on devices that report no
                            // rewarded-ad support.
                            if (AdUtils.isDeviceSupportRewardedAd()) {
                                this.registerRewarded(info.entranceType, info.adUnitIds);
                                if (!this.collectionMode && this.isSupportPreload(info.type, info.entranceType)) {
                                    this.loadAd(info.type, info.entranceType);
                                }
                            } else {
                                AdLog.logError("AdProxy", "Rewarded Ad not support entranceType " + info.entranceType + ", unitId " + Arrays.toString(info.adUnitIds));
                                continue;
                            }
                            break;
                        case 1:
                            // Interstitial entries are skipped only when the device lacks rewarded
                            // support and this proxy's type is 2.
                            if (!AdUtils.isDeviceSupportRewardedAd() && this.getProxyType() == 2) {
                                AdLog.logError("AdProxy", "unity Interstitial Ad not support " + info.entranceType + ", unitId " + Arrays.toString(info.adUnitIds));
                                continue;
                            }

                            this.registerInterstitial(info.entranceType, info.adUnitIds);
                            if (!this.collectionMode && this.isSupportPreload(info.type, info.entranceType)) {
                                this.loadAd(info.type, info.entranceType);
                            }
                            break;
                        case 2:
                            this.registerNative(info.entranceType, info.adUnitIds, info);
                            if (!this.collectionMode && this.isSupportPreload(info.type, info.entranceType)) {
                                this.loadAd(info.type, info.entranceType);
                            }
                            break;
                        case 3:
                            this.registerBanner(info.entranceType, info.adUnitIds);
                            if (!this.collectionMode && this.isSupportPreload(info.type, info.entranceType)) {
                                this.loadAd(info.type, info.entranceType);
                            }
                            break;
                        case 4:
                            this.registerAppOpen(info.entranceType, info.adUnitIds);
                            if (!this.collectionMode && this.isSupportPreload(info.type, info.entranceType)) {
                                this.loadAd(info.type, info.entranceType);
                            }
                            break;
                        case 5:
                            this.registerRewardedInterstitial(info.entranceType, info.adUnitIds);
                            if (!this.collectionMode && this.isSupportPreload(info.type, info.entranceType)) {
                                this.loadAd(info.type, info.entranceType);
                            }
                    }
                }
            }

            this.initialized = true;
        } else {
            AdLog.logErrorAlways("AdProxy", "need to register ad infos");
        }
    }

    // Single-letter code of this proxy, matched against the priority and preload settings
    public char getProxyCode() {
        // Proxy types not listed below, such as 0 or 11, map to 'A'.
        switch (getProxyType()) {
            case -1:
                return '0';
            case 1:
                return 'F';
            case 2:
                return 'U';
            case 3:
                return 'H';
            case 4:
                return 'T';
            case 5:
                return 'I';
            case 6:
                return 'P';
            case 7:
                return 'S';
            case 8:
                return 'V';
            case 9:
                return 'Y';
            case 10:
                return 'T';
            default:
                return 'A';
        }
    }

    /**
     * Must run before init, because init reads adInfos. The list passed as listeners is the
     * AdEntry list.
     */
    public void setup(AppIdHolder adConfig, List listeners, boolean collect) {
        this.adInfos = listeners;
        this.adConfig = adConfig;
        this.collectionMode = collect;
    }

    /**
     * After the isAdLoaded gate, it returns whether any unit is already loaded and starts a load
     * on each unit that is not. For units [loaded, not loaded], the second one loads and the
     * result is true. Unlike loadAd, it does not catch exceptions from load.
     */
    public boolean prepareAd(int adType, int adId) {
        if (!this.isAdLoaded(adType, adId)) {
            return false;
        } else {
            AdUnit[] ads = this.getAds(adType, adId);
            if (ads != null && ads.length != 0) {
                boolean found = false;

                for (AdUnit ad : ads) {
                    if (ad.isLoaded()) {
                        found = true;
                    } else {
                        ad.load();
                    }
                }

                return found;
            } else {
                return false;
            }
        }
    }

    public void setListener2(AdProxyListener listener) {
        this.listener = listener;
    }

    /**
     * Passes the style to every unit of the pair through setCallback, which does nothing in the
     * base AdUnit.
     */
    public void setNativeAdStyle(int adType, int adId, final AdStyle style) {
        AdUnit[] units = this.getAds(adType, adId);
        if (units != null && units.length != 0) {
            for (final AdUnit ad : units) {
                ad.setCallback(style);
            }
        }
    }

    /**
     * Always stores the activity and the id, but preloads only for an id above 0. Only entries
     * whose collectionAppId matches, in collection mode, allowed by the time checker and
     * supporting preload are prepared.
     */
    public void startCollection(Activity activity, int collectionId) {
        this.activity = activity;
        this.collectionId = collectionId;
        if (collectionId > 0 && this.adInfos != null) {
            AdLog.logError("AdProxy", "start app in collection " + this.collectionId);
            for (Object adInfo : this.adInfos) {
                AdEntry info = (AdEntry) adInfo;
                if (this.collectionMode && info.collectionAppId == this.collectionId && AdUnitTimeBlockChecker.getInstance().canShowNow(info.type, info.entranceType) && this.isSupportPreload(info.type, info.entranceType)) {
                    this.prepareAd(info.type, info.entranceType);
                }
            }
        }
    }

    /**
     * Walks the units in order. The first loaded unit is scheduled on the UI thread, and the
     * method returns true at once, so true means scheduled, not shown. Each unloaded unit met
     * before it gets a load call. With no loaded unit, the method returns false after asking every
     * unit to load.
     */
    public boolean showAd(final Activity activity, final ViewGroup attachView, final int type, final int entranceType) {
        final AdUnit[] ads = this.getAds(type, entranceType);
        if (ads != null && ads.length != 0) {
            for (final AdUnit ad : ads) {
                if (ad.isLoaded()) {
                    // The hint toast is shown only for types 0 and 1, and only while toasts are
                    // enabled.
                    if (type == 1 || type == 0) {
                        if (AdToast.toastEnabled) {
                            AdToast.showToastResource(AdStrings.admodule_ad_hint, 0);
                        }
                    }

                    AdUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Stats are reset on the UI thread just before show, so the action time
                            // matches the show.
                            AdProxy.this.resetStats(type, entranceType, System.currentTimeMillis());
                            ad.show(activity, attachView);
                        }
                    });
                    return true;
                }

                ad.load();
            }

            return false;
        } else {
            // A missing or empty unit array is reported to analytics rather than logged.
            Analytics.getInstance().logEvent("admodule_ad_show_error_wrapper", null);
            return false;
        }
    }
}
