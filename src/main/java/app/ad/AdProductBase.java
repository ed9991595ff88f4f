/*
 * Base class for a product's ad setup. While the object is built, it reads each network's app and
 * unit ids from the config store. It turns the subclass's AdEntry list into groups, one per proxy
 * type, with unit ids attached, and forwards show, readiness, listener and lifecycle calls to the
 * AdManager singleton. The calls must come in order: initSdk sets the shared context, then a
 * subclass is constructed, then initWithActivity stores the activity the show methods use and
 * registers the entries once. Subclasses supply the entries, product type, default channel and
 * preload flag.
 */
package app.ad;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.Toast;

import nativead.AdStyle;
import ad.clickguard.AdConfig;
import ad.clickguard.AdLog;
import app.ads.AdStateListener;
import tracking.AdTracker;
import remote.config.PreferenceStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class AdProductBase {
    /**
     * Set by initSdk; it must be set before any subclass is constructed, because every id field
     * below reads it during construction and falls back to an empty string while it is null.
     */
    public static Context appContext;
    /**
     * Created lazily by ensureConfigStore on the first readAdId call, which happens while the
     * field initializers run; this field has no initializer, so that early value is kept.
     */
    public AdConfig configStore;
    public Activity activity;
    /**
     * Field initializers run top to bottom during construction, each one calling readAdId; a key
     * with no stored value becomes an empty string, never null.
     */
    public String admobRewardedId = readAdId("ADMOB_AD_ID_REWARDED");
    public String admobInterstitialId = readAdId("ADMOB_AD_ID_INTERSTITIAL");
    public String admobBannerId = readAdId("ADMOB_AD_ID_BANNER");
    public String admobNativeId = readAdId("ADMOB_AD_ID_NATIVE");
    public String admobOpenId = readAdId("ADMOB_AD_ID_OPEN");

    /**
     * In the arrays built by getDefaultAdUnitIds, each HIGH id comes before its regular
     * counterpart.
     */
    public String admobRewardedHighId = readAdId("ADMOB_AD_ID_REWARDED_HIGH");
    public String admobInterstitialHighId = readAdId("ADMOB_AD_ID_INTERSTITIAL_HIGH");
    public String admobBannerHighId = readAdId("ADMOB_AD_ID_BANNER_HIGH");
    public String admobNativeHighId = readAdId("ADMOB_AD_ID_NATIVE_HIGH");
    public String admobOpenHighId = readAdId("ADMOB_AD_ID_OPEN_HIGH");

    public String facebookRewardedId = readAdId("FACEBOOK_AD_ID_REWARDED");
    public String facebookInterstitialId = readAdId("FACEBOOK_AD_ID_INTERSTITIAL");
    public String facebookBannerId = readAdId("FACEBOOK_AD_ID_BANNER");

    public String facebookRewardedHighId = readAdId("FACEBOOK_AD_ID_REWARDED_HIGH");
    public String facebookInterstitialHighId = readAdId("FACEBOOK_AD_ID_INTERSTITIAL_HIGH");
    public String facebookBannerHighId = readAdId("FACEBOOK_AD_ID_BANNER_HIGH");

    public String unityAppId = readAdId("UNITY_APP_ID");
    public String unityInterstitialId = readAdId("UNITY_AD_ID_INTERSTITIAL");
    public String unityRewardedId = readAdId("UNITY_AD_ID_REWARDED");
    public String unityBannerId = readAdId("UNITY_AD_ID_BANNER");
    public String unityNativeId = readAdId("UNITY_AD_ID_NATIVE");

    public String huaweiAppId = readAdId("HUAWEI_APP_ID");
    public String huaweiInterstitialId = readAdId("HUAWEI_AD_ID_INTERSTITIAL");
    public String huaweiRewardedId = readAdId("HUAWEI_AD_ID_REWARDED");
    public String huaweiBannerId = readAdId("HUAWEI_AD_ID_BANNER");
    public String huaweiNativeId = readAdId("HUAWEI_AD_ID_NATIVE");

    public String toutiaoAppId = readAdId("TOUTIAO_APP_ID");
    public String toutiaoInterstitialId = readAdId("TOUTIAO_AD_ID_INTERSTITIAL");
    public String toutiaoRewardedId = readAdId("TOUTIAO_AD_ID_REWARDED");
    public String toutiaoBannerId = readAdId("TOUTIAO_AD_ID_BANNER");
    public String toutiaoNativeId = readAdId("TOUTIAO_AD_ID_NATIVE");

    public String pangleAppId = readAdId("PANGLE_APP_ID");
    public String pangleInterstitialId = readAdId("PANGLE_AD_ID_INTERSTITIAL");
    public String pangleRewardedId = readAdId("PANGLE_AD_ID_REWARDED");
    public String pangleBannerId = readAdId("PANGLE_AD_ID_BANNER");
    public String pangleOpenId = readAdId("PANGLE_AD_ID_OPEN");

    public String ironSourceAppId = readAdId("IRONSOURCE_APP_ID");
    public String ironSourceInterstitialId = readAdId("IRONSOURCE_AD_ID_INTERSTITIAL");
    public String ironSourceRewardedId = readAdId("IRONSOURCE_AD_ID_REWARDED");
    public String ironSourceBannerId = readAdId("IRONSOURCE_AD_ID_BANNER");

    public String applovinAppId = readAdId("APPLOVIN_APP_ID");
    public String applovinInterstitialId = readAdId("APPLOVIN_AD_ID_INTERSTITIAL");
    public String applovinRewardedId = readAdId("APPLOVIN_AD_ID_REWARDED");
    public String applovinBannerId = readAdId("APPLOVIN_AD_ID_BANNER");

    public String startAppId = readAdId("START_APP_ID");
    /**
     * Fixed values, not read from config; getDefaultAdUnitIds uses these three for proxy type 7.
     */
    public String interDummyAdId = "inter_dummy";
    public String rewardedDummyAdId = "rewarded_dummy";
    public String bannerDummyAdId = "banner_dummy";

    public String hisavanaAppId = readAdId("HISAVANA_APP_ID");
    public String hisavanaInterstitialId = readAdId("HISAVANA_AD_ID_INTERSTITIAL");
    public String hisavanaRewardedId = readAdId("HISAVANA_AD_ID_REWARDED");
    public String hisavanaBannerId = readAdId("HISAVANA_AD_ID_BANNER");
    public String hisavanaOpenId = readAdId("HISAVANA_AD_ID_OPEN");

    public String yandexInterstitialId = readAdId("YANDEX_AD_ID_INTERSTITIAL");
    public String yandexRewardedId = readAdId("YANDEX_AD_ID_REWARDED");
    public String yandexBannerId = readAdId("YANDEX_AD_ID_BANNER");
    public String yandexOpenId = readAdId("YANDEX_AD_ID_OPEN");

    /**
     * Captured from AdManager.getInstance when the object is built, after all the id fields above
     * have been read.
     */
    public AdManager adManager = AdManager.getInstance();

    // collection ad app id start entrance type offset map
    public static HashMap<Integer, Integer> collectionIdOffsets = new HashMap();
    /**
     * Width of the entrance range above each offset, with an inclusive upper bound: collection id
     * 3 accepts entrance types 3000 through 4000.
     */
    public static int entranceTolerance = 1000;
    static {
        // Collection app id n maps to offset n * 1000 for n from 1 to 20; any other positive id
        // has no offset and fails isValidEntry.
        collectionIdOffsets.put(1, 1000);
        collectionIdOffsets.put(2, 2000);
        collectionIdOffsets.put(3, 3000);
        collectionIdOffsets.put(4, 4000);
        collectionIdOffsets.put(5, 5000);
        collectionIdOffsets.put(6, 6000);
        collectionIdOffsets.put(7, 7000);
        collectionIdOffsets.put(8, 8000);
        collectionIdOffsets.put(9, 9000);
        collectionIdOffsets.put(10, 10000);
        collectionIdOffsets.put(11, 11000);
        collectionIdOffsets.put(12, 12000);
        collectionIdOffsets.put(13, 13000);
        collectionIdOffsets.put(14, 14000);
        collectionIdOffsets.put(15, 15000);
        collectionIdOffsets.put(16, 16000);
        collectionIdOffsets.put(17, 17000);
        collectionIdOffsets.put(18, 18000);
        collectionIdOffsets.put(19, 19000);
        collectionIdOffsets.put(20, 20000);
    }


    /**
     * Stores the context that readAdId and ensureConfigStore depend on, so it has to run before
     * any subclass is built.
     */
    public static void initSdk(Context ctx) {
        appContext = ctx;
        AdManager.init(ctx, false, false);
    }

    public abstract List<AdEntry> getEntries();

    public abstract int getProductType();

    /**
     * 设置原生广告模板样式
     * @param type 广告类型
     * @param entranceType 入口类型
     * @param style 广告样式
     */
    public void setNativeStyle(final int type, final int entranceType, AdStyle style) {
        if (adManager == null)
            return;
        adManager.setNativeAdStyle(type, entranceType, style);
    }

    public boolean showAd(final int type, final int entranceType) {
        return showAd(null, type, entranceType);
    }

    /**在容器中展示指定广告
     */
    public boolean showAd(final ViewGroup container, final int type, final int entranceType) {
        return showAd(container, type, entranceType, false);
    }

    public boolean showAd(final ViewGroup container, final int type, final int entranceType, boolean sure) {
        if (adManager == null)
            return false;
        return adManager.showAdInternal(activity, container, type, entranceType, sure);
    }

    /**
     * Passes all candidate types to showComposedAd in one call, together with the activity stored
     * by initWithActivity, which is null before that call.
     */
    public boolean showAdInContainer(final ViewGroup container, final int[] types, final int entranceType) {
        if (adManager == null)
            return false;
        return adManager.showComposedAd(activity, container, types, entranceType);
    }

    public boolean showAdInList(final int[] types, final int entranceType) {
        return showAdInContainer(null, types, entranceType);
    }

    /**
     * Shows (or reloads) the banner of an entrance in its container, choosing among the types.
     */
    public boolean showBanner(final ViewGroup container, final int[] types, final int entranceType) {
        return showAdInContainer(container, types, entranceType);
    }


    public void addAdListener(final AdStateListener listener) {
        if (adManager == null)
            return;
        adManager.addAdListener(listener);
    }

    /**
     * Only proxy types 2, 4, 5, 6, 7, 8 and 10 have an app id; every other type, including 0, 1, 9
     * and -1, returns null.
     */
    public AppIdHolder getAppId(int type) {
        if (type == 2)
            return new AppIdHolder(unityAppId);

        if (type == 4)
            return new AppIdHolder(toutiaoAppId);

        if (type == 5)
            return new AppIdHolder(ironSourceAppId);

        if (type == 7)
            return new AppIdHolder(startAppId);

        if (type == 8)
            return new AppIdHolder(hisavanaAppId);
        if (type == 10)
            return new AppIdHolder(pangleAppId);

       if (type == 6)
            return new AppIdHolder(applovinAppId);

        return null;
    }

    public float getAdScore(int type, int entranceType) {

        return adManager.getAdProbability(type, entranceType);
    }

    /**
     * A slot is enabled while its show probability is above zero.
     */
    public boolean isEnabled(int type, int entranceType) {
        return getAdScore(type, entranceType) > 0;
    }

    /**
     * Returns the stored value for key. It returns an empty string when the context or store is
     * missing, the key has no value, or the lookup throws, so it never returns null. Its first
     * successful call also creates the config store.
     */
    public String readAdId(String key) {
        try {
            ensureConfigStore();
            if (configStore != null && appContext != null) {
                String ret = configStore.getInfo(key);
                if (ret != null)
                    return ret;
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public String getTrackingKey() {
        return null;
    }

    /**
     * Resolves unit ids for one proxy type. It returns null when a config store exists but reports
     * invalid. It returns the built-in defaults when the manager has no ids for the type.
     * Otherwise it fills the manager's null fields from the defaults and returns a new copy. A
     * null result makes applyAdUnitIds leave the entries unchanged.
     */
    public final AdUnitIds getInnerProxyAdUnitIds(int proxyType) {

        if (configStore != null && !configStore.isValid()) {
            return null;
        }

        AdManager.AdUnitIds adUnitId = AdManager.getInstance().getAdUnitIds(proxyType);
        if (adUnitId == null) {
            AdLog.logError("AbsProductBaseAd", "getInnerProxyAdUnitIds proxyType " + proxyType + ", use default ad unit");
            return getDefaultAdUnitIds(proxyType);
        }

        // Only null fields are filled, so an empty array from the manager stays empty; the
        // assignments write into the object the manager returned.
        AdUnitIds innerAdUnit = getDefaultAdUnitIds(proxyType);
        if (innerAdUnit != null) {
            if (adUnitId.rewarded == null)
                adUnitId.rewarded = innerAdUnit.rewarded;
            if (adUnitId.interstitial == null)
                adUnitId.interstitial = innerAdUnit.interstitial;
            if (adUnitId.nativeAds == null)
                adUnitId.nativeAds = innerAdUnit.nativeAds;
            if (adUnitId.banner == null)
                adUnitId.banner = innerAdUnit.banner;
            if (adUnitId.reserved == null)
                adUnitId.reserved = innerAdUnit.reserved;
        }
        AdLog.logError("AbsProductBaseAd", "getInnerProxyAdUnitIds proxyType " + proxyType + ",  update adUnit \n" + adUnitId.toString());
        // The copy carries five fields: rewarded, interstitial, nativeAds, banner and reserved.
        return new AdUnitIds(adUnitId.rewarded, adUnitId.interstitial, adUnitId.nativeAds, adUnitId.banner, adUnitId.reserved);
    }

    /**
     * Builds fallback ids from the fields read at construction. Types 1 to 4 use the four-array
     * constructor, and types 5 to 7 give an empty native list. Types 8 to 10 add open ids as a
     * fifth list, and -1 gives all empty lists. Every other type, including 0, gets five
     * two-element arrays with the HIGH id first.
     */
    public AdUnitIds getDefaultAdUnitIds(int proxyType) {
        if (1 == proxyType) {
            return new AdUnitIds(new String[]{facebookRewardedHighId, facebookRewardedId},
                    new String[]{facebookInterstitialHighId, facebookInterstitialId},
                    null, new String[]{facebookBannerHighId, facebookBannerId});
        } else if (2 == proxyType) {
            return new AdUnitIds(new String[]{unityRewardedId}, new String[]{unityInterstitialId},
                    new String[]{unityNativeId}, new String[]{unityBannerId});
        } else if (3 == proxyType) {
            return new AdUnitIds(new String[]{huaweiRewardedId}, new String[]{huaweiInterstitialId},
                    new String[]{huaweiNativeId}, new String[]{huaweiBannerId});
        } else if (4 == proxyType) {
            return new AdUnitIds(new String[]{toutiaoRewardedId}, new String[]{toutiaoInterstitialId},
                    new String[]{toutiaoNativeId}, new String[]{toutiaoBannerId});
        } else if (5 == proxyType) {
            return new AdUnitIds(new String[]{ironSourceRewardedId}, new String[]{ironSourceInterstitialId},
                    new String[]{}, new String[]{ironSourceBannerId});
        } else if (6 == proxyType) {
            return new AdUnitIds(new String[]{applovinRewardedId}, new String[]{applovinInterstitialId},
                    new String[]{}, new String[]{applovinBannerId});
        }
        else if (7 == proxyType) {
            return new AdUnitIds(new String[]{rewardedDummyAdId}, new String[]{interDummyAdId},
                    new String[]{}, new String[]{bannerDummyAdId});
        }
        else if (8 == proxyType) {
            return new AdUnitIds(new String[]{hisavanaRewardedId}, new String[]{hisavanaInterstitialId},
                    new String[]{}, new String[]{hisavanaBannerId}, new String[]{hisavanaOpenId});
        }  else if (9 == proxyType) {
            return new AdUnitIds(new String[]{yandexRewardedId}, new String[]{yandexInterstitialId},
                    new String[]{}, new String[]{yandexBannerId}, new String[]{yandexOpenId});
        }   else if (10 == proxyType) {
            return new AdUnitIds(new String[]{pangleRewardedId}, new String[]{pangleInterstitialId},
                    new String[]{}, new String[]{pangleBannerId}, new String[]{pangleOpenId});
        } else if (-1 == proxyType) {
            return new AdUnitIds(new String[]{}, new String[]{},
                    new String[]{}, new String[]{}, new String[]{});
        } else {
            return new AdUnitIds(new String[]{admobRewardedHighId, admobRewardedId}, new String[]{admobInterstitialHighId, admobInterstitialId},
                    new String[]{admobNativeHighId, admobNativeId,}, new String[]{admobBannerHighId, admobBannerId},
                    new String[]{admobOpenHighId, admobOpenId});
        }
    }

    /**
     * Passes each entry's type and entrance to setEntryState; any exception, including a null list
     * from getEntries, is printed and ends the loop early.
     */
    public void restoreEntries() {
        try {
            List<AdEntry> adEntries = getEntries();
            for (AdEntry adEntry : adEntries) {
                setEntryState(adEntry.type, adEntry.entranceType);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void setEntryState(int adProbability, int entranceType) {
        if (adManager == null)
            return;
        adManager.notifyAdProbability(adProbability, entranceType);
    }

    /**
     * Does nothing while appContext is null, so a later call can still create the store; once
     * built, the store is also given to the AdManager singleton as its ad info callback.
     */
    public final void ensureConfigStore() {
        if (configStore == null) {
            if (appContext != null) {
                configStore = new AdConfig(appContext);
                AdManager.getInstance().setAdInfoCallback(configStore);
            }
        }
    }

    public boolean isSdkReady() {
        return adManager.isAdEnabled();
    }


    public boolean isAdReady(final int type, int entranceType) {
        if (adManager == null) {
            return false;
        }
        return adManager.isAdReady(type, entranceType);
    }

    // the entrance type must lie within the range reserved for the entry's collection app
    public final boolean isValidEntry(AdEntry entry) {
        // An entry without a positive collectionAppId is always valid. Example: id 2 maps to
        // offset 2000, so entrance 2000, 2500 or 3000 passes, while 1999 and 3001 fail. Id 25 has
        // no offset and fails.
        if (entry.collectionAppId > 0) {
            Integer offset = collectionIdOffsets.get(entry.collectionAppId);
            if (offset == null || (entry.entranceType < offset) || (entry.entranceType > offset + entranceTolerance)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Checks the types in array order and stops at the first ready one; an empty array returns
     * false.
     */
    public boolean isAnyAdReady(int[] types, int entranceType) {
        for (int type : types) {
            if (isAdReady(type, entranceType))
                return true;
        }
        return false;
    }


    public void pauseAds() {
        if (adManager == null)
            return;
        adManager.onPauseAds();
    }

    public void resumeAds() {
        if (adManager == null)
            return;
        adManager.onResumeAds();
    }

    /**
     * Builds one AdTypeGroup each for proxy types 0, 1, 2, 5, 6, 7, 8, 9, 10 and -1, in that
     * order, then registers them all with the manager in one call. getEntries is called again for
     * each group because applyAdUnitIds writes ids into the entries themselves. Groups keep
     * separate ids only if each call returns new AdEntry objects.
     */
    public final void buildEntries() {

        List<AdTypeGroup> adTypeGroups = new ArrayList<>();

        List<AdEntry> list = getEntries();
        AdUnitIds adUnitIds = getInnerProxyAdUnitIds(0);
        applyAdUnitIds(list, adUnitIds);
        // Types 0 and 1 get no app id; getAppId also returns null for types 9 and -1 below.
        adTypeGroups.add(new AdTypeGroup(0, null, list));

        list = getEntries();
        adUnitIds = getInnerProxyAdUnitIds(1);
        applyAdUnitIds(list, adUnitIds);
        adTypeGroups.add(new AdTypeGroup(1, null, list));

        list = getEntries();
        adUnitIds = getInnerProxyAdUnitIds(2);
        applyAdUnitIds(list, adUnitIds);
        adTypeGroups.add(new AdTypeGroup(2, getAppId(2), list));

        list = getEntries();
        adUnitIds = getInnerProxyAdUnitIds(5);
        applyAdUnitIds(list, adUnitIds);
        adTypeGroups.add(new AdTypeGroup(5, getAppId(5), list));

        list = getEntries();
        adUnitIds = getInnerProxyAdUnitIds(6);
        applyAdUnitIds(list, adUnitIds);
        adTypeGroups.add(new AdTypeGroup(6, getAppId(6), list));

        list = getEntries();
        adUnitIds = getInnerProxyAdUnitIds(7);
        applyAdUnitIds(list, adUnitIds);
        adTypeGroups.add(new AdTypeGroup(7, getAppId(7), list));

        list = getEntries();
        adUnitIds = getInnerProxyAdUnitIds(8);
        applyAdUnitIds(list, adUnitIds);
        adTypeGroups.add(new AdTypeGroup(8, getAppId(8), list));

        list = getEntries();
        adUnitIds = getInnerProxyAdUnitIds(9);
        applyAdUnitIds(list, adUnitIds);
        adTypeGroups.add(new AdTypeGroup(9, getAppId(9), list));

        list = getEntries();
        adUnitIds = getInnerProxyAdUnitIds(10);
        applyAdUnitIds(list, adUnitIds);
        adTypeGroups.add(new AdTypeGroup(10, getAppId(10), list));

        list = getEntries();
        adUnitIds = getInnerProxyAdUnitIds(-1);
        applyAdUnitIds(list, adUnitIds);
        adTypeGroups.add(new AdTypeGroup(-1, getAppId(-1), list));

        // Sets the default channel before registering, just as initWithActivity does.
        PreferenceStore.getInstance().setDefault(getDefaultChannel());

        adManager.registerAdInfos(adTypeGroups, isPreloadEnabled());
    }
    /**
     * Removes every registration of the listener.
     */
    public void removeAdListener(AdStateListener listener) {
        if (adManager == null)
            return;
        adManager.removeAdListener(listener);
    }
    /**
     * After a rate click, each entry's show probability goes back to its initial value.
     */
    public void onRateClicked() {
        try {
            List<AdEntry> entries = getEntries();
            if (entries != null) {
                for (AdEntry adEntry : entries) {
                    adManager.resetAdProbability(adEntry.type, adEntry.entranceType);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * initSdk must have run before this object was built, or every id is empty. Entries are built
     * only while the manager has none registered, so a repeated call does not register them again.
     */
    public void initWithActivity(Activity act) {
        this.activity = act;
        adManager.setActivity(act, getProductType());

        PreferenceStore.getInstance().setDefault(getDefaultChannel());

        if (!adManager.isAdInfosRegistered()) {
            buildEntries();
        }

        // getTrackingKey returns null in this class unless a subclass overrides it.
        AdTracker.getInstance().setTrackingKey(getTrackingKey());
        AdTracker.getInstance().setActivity(act);
    }

    /**
     * Nothing happens if either argument is null. An entry that fails isValidEntry is only
     * reported: always logged, and shown as a toast in debug mode. It still gets its ids.
     */
    public final void applyAdUnitIds(List<AdEntry> list, AdUnitIds adUnitIds) {
        if (adUnitIds != null && list != null) {
            for (AdEntry entry : list) {
                if (!isValidEntry(entry)) {
                    String msg = "invalid entranceType " + entry.entranceType + ", collectionAppId " + entry.collectionAppId;
                    AdLog.logErrorAlways("AbsProductBaseAd", msg);
                    if (adManager.isDebugMode()) {
                        Toast.makeText(appContext, msg, Toast.LENGTH_LONG).show();
                    }
                }
                // Entry type picks the array: 0 rewarded, 1 interstitial, 2 nativeAds, 3 banner, 4
                // reserved, 5 extra; any other type keeps its current adUnitIds.
                switch (entry.type) {
                    case 1:entry.setAdUnitIds(adUnitIds.interstitial);
                        break;
                    case 3:entry.setAdUnitIds(adUnitIds.banner);
                        break;
                    case 2:entry.setAdUnitIds(adUnitIds.nativeAds);
                        break;
                    case 4:entry.setAdUnitIds(adUnitIds.reserved);
                        break;
                    case 0:entry.setAdUnitIds(adUnitIds.rewarded);
                        break;
                    case 5:entry.setAdUnitIds(adUnitIds.extra);
                        break;
                }
            }
        }
    }

    public abstract boolean isPreloadEnabled();

    public abstract int getDefaultChannel();

}
