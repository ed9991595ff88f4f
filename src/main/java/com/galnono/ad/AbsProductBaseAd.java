/*
 * Base for an app's ad front end. A subclass supplies its ad slots, the default unit IDs for each
 * proxy type, app-level proxy info and a remote-config defaults resource. This class merges those
 * with remotely configured IDs and registers them with the shared AdManager singleton. The static
 * init must run first, because it stores the context that later lookups use; setActivity then
 * registers the slots, but only while AdManager reports it is not yet registered. Nearly every
 * other public method forwards to AdManager, most behind a null guard.
 */
package com.galnono.ad;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.Toast;

import common.base.LogUtil;
import common.base.SecretInfo;
import common.base.subscribe.SubscribeManager;
import common.base.remoteconfig.RemoteConfigManager;

import com.galnono.ad.adproxy.AdProxyListener;
import com.galnono.ad.nativeAd.NativeAdStyle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class AbsProductBaseAd {
    /**
     * Ad type codes; these same numbers are the switch keys in setAdTypeIds and getAdAbbr, so
     * renumbering one means changing both switches.
     */
    public static final int AD_TYPE_INTERSTITIAL = 1;
    public static final int AD_TYPE_NATIVE  = 2;
    public static final int AD_TYPE_BANNER = 3;
    public static final int AD_TYPE_REWARDED = 0;
    public static final int AD_TYPE_OPEN = 4;
    public static final int AD_TYPE_REWARDED_INTER = 5;

    /**
     * Collection app IDs; each positive ID n owns entrance types n*1000 through n*1000+1000 via
     * collectionIdMap, and 0 means no collection, which makes isEntranceTypeValid skip its check.
     */
    public static final int COLLACTION_ID_NONE = 0;
    public static final int COLLACTION_ID_SUDOKU = 1;
    public static final int COLLACTION_ID_COLORLINE = 2;
    public static final int COLLACTION_ID_CHECKERS = 3;
    public static final int COLLACTION_ID_REVERSI = 4;
    public static final int COLLACTION_ID_FOUR = 5;
    public static final int COLLACTION_ID_MAHJONG = 6;
    public static final int COLLACTION_ID_LINK = 7;
    public static final int COLLACTION_ID_CHESS = 8;
    public static final int COLLACTION_ID_TriPeaks = 9;
    public static final int COLLACTION_ID_Pyramid = 10;
    public static final int COLLACTION_ID_Freecell = 11;
    public static final int COLLACTION_ID_Solitaire = 12;
    public static final int COLLACTION_ID_Spider = 13;
    public static final int COLLACTION_ID_PUZZLE_NUMBER = 14;
    public static final int COLLACTION_ID_PUZZLE_JIGSAW = 15;
    public static final int COLLACTION_ID_PUZZLE_EXCHANGE = 16;

    /**
     * Proxy type codes passed to getInnerProxyAdUnitIds, getProxyAdUnitIds and getAppAdInfo;
     * registerAdInfos registers four of them, the values 0, 1, 2 and 5.
     */
    public static final int PROXY_TYPE_ADMOB = 0;
    public static final int PROXY_TYPE_FACEBOOK = 1;
    public static final int PROXY_TYPE_UNITY = 2;
    public static final int PROXY_TYPE_HUAWEI = 3;
    public static final int PROXY_TYPE_TOUTIAO = 4;
    public static final int PROXY_TYPE_IRONSOURCE = 5;
    public static final String TAG = "AbsProductBaseAd";

    /**
     * Static and shared by all instances, set only by init; initDecryptedIds and the test-mode
     * toast in setAdTypeIds read it, so init must come first.
     */
    public static Context mContext;

    public AdManager mAdManager;

    /**
     * Last ad schema string handed to AdManager.updateAdProb by getAdInfoList, kept so that an
     * unchanged remote value (compared ignoring case) is not applied again.
     */
    public String mAdSchema;

    // entrance types of a collection app lie in [appIdInCollection * COLLECTION_ID_RANGE, + COLLECTION_ID_RANGE]
    public static int COLLECTION_ID_RANGE = 1000;
    /**
     * Maps each collection app ID to the first entrance type of its range; filled once by the
     * static block below.
     */
    public static HashMap<Integer, Integer> collectionIdMap = new HashMap<>();
    public Activity mActivity;

    /**
     * Created lazily by initDecryptedIds; while it is null, getInnerProxyAdUnitIds skips its
     * validity check.
     */
    public SecretInfo mSecretInfo;

    static {
        // Starts are computed from COLLECTION_ID_RANGE at class load, e.g. ID 4 maps to 4000;
        // reassigning COLLECTION_ID_RANGE later changes the width used by isEntranceTypeValid but
        // not these stored starts.
        collectionIdMap.put(COLLACTION_ID_SUDOKU, 1 * COLLECTION_ID_RANGE);
        collectionIdMap.put(COLLACTION_ID_COLORLINE, 2 * COLLECTION_ID_RANGE);
        collectionIdMap.put(COLLACTION_ID_CHECKERS, 3 * COLLECTION_ID_RANGE);
        collectionIdMap.put(COLLACTION_ID_REVERSI, 4 * COLLECTION_ID_RANGE);
        collectionIdMap.put(COLLACTION_ID_FOUR, 5 * COLLECTION_ID_RANGE);
        collectionIdMap.put(COLLACTION_ID_MAHJONG, 6 * COLLECTION_ID_RANGE);
        collectionIdMap.put(COLLACTION_ID_LINK, 7 * COLLECTION_ID_RANGE);
        collectionIdMap.put(COLLACTION_ID_CHESS, 8 * COLLECTION_ID_RANGE);
        collectionIdMap.put(COLLACTION_ID_TriPeaks, 9 * COLLECTION_ID_RANGE);
        collectionIdMap.put(COLLACTION_ID_Pyramid, 10 * COLLECTION_ID_RANGE);
        collectionIdMap.put(COLLACTION_ID_Freecell, 11 * COLLECTION_ID_RANGE);
        collectionIdMap.put(COLLACTION_ID_Solitaire, 12 * COLLECTION_ID_RANGE);
        collectionIdMap.put(COLLACTION_ID_Spider, 13 * COLLECTION_ID_RANGE);
        collectionIdMap.put(COLLACTION_ID_PUZZLE_NUMBER, 14 * COLLECTION_ID_RANGE);
        collectionIdMap.put(COLLACTION_ID_PUZZLE_JIGSAW, 15 * COLLECTION_ID_RANGE);
        collectionIdMap.put(COLLACTION_ID_PUZZLE_EXCHANGE, 16 * COLLECTION_ID_RANGE);
    }

    public AbsProductBaseAd() {
        // Takes the AdManager singleton at construction; the null guards in the forwarding methods
        // cover a null result here.
        mAdManager = AdManager.getInstance();
    }

    public static void init(Context context){
        mContext = context;
        AdManager.init(context, false, false);
    }

    /**
     * Returns null when a secret info exists and reports invalid, which makes setAdTypeIds leave
     * every slot's unit IDs untouched. Otherwise remote IDs from AdManager win, and the subclass
     * defaults fill only the categories the remote config leaves null. With no remote config at
     * all, the defaults are returned as they are.
     */
    private AdUnitIds getInnerProxyAdUnitIds(int proxyType){
        if (mSecretInfo != null && !mSecretInfo.isValid()) {
            return null;
        }
        AdManager.RemoteAdUnitIdConfig config = AdManager.getInstance().getInnerProxyAdUnitIds(proxyType);
        if (config==null) {
            LogUtil.debug(TAG, "getInnerProxyAdUnitIds proxyType " + proxyType + ", use default ad unit");
            return getProxyAdUnitIds(proxyType);
        }
        // The merge writes the defaults into the config object AdManager returned, so the filled
        // values stay on that object after this call.
        AdUnitIds defaultIds = getProxyAdUnitIds(proxyType);
        if (defaultIds != null) {
            if (config.rewardedIds == null) {
                config.rewardedIds = defaultIds.rewardedIds;
            }
            if (config.interstitialIds == null) {
                config.interstitialIds = defaultIds.interstitialIds;
            }
            if (config.nativeIds == null) {
                config.nativeIds = defaultIds.nativeIds;
            }
            if (config.bannerIds == null) {
                config.bannerIds = defaultIds.bannerIds;
            }
            if (config.openIds == null) {
                config.openIds = defaultIds.openIds;
            }
        }
        LogUtil.debug(TAG, "getInnerProxyAdUnitIds proxyType " + proxyType + ",  update adUnit \n" + config.toString());

        return new AdUnitIds(config.rewardedIds, config.interstitialIds, config.nativeIds, config.bannerIds, config.openIds);
    }

    private void increaseShowProbability(int adType, int entranceType) {
        if (null != mAdManager) {
            mAdManager.increaseShowProbability(adType, entranceType);
        }
    }

    /**
     * Builds SecretInfo from the static context on first use; later calls reuse the same instance.
     */
    private void initDecryptedIds(){
        if (null == mSecretInfo) {
            mSecretInfo = new SecretInfo(mContext);
        }
    }

    /**
     * For a collection app (ID above 0), accepts an entrance type only within [start, start +
     * COLLECTION_ID_RANGE] inclusive, where start comes from collectionIdMap. For example, app 3
     * starts at 3000, so 3000 and 4000 pass while 2999 and 4001 fail. Slots with an app ID of 0 or
     * below are always accepted.
     */
    private boolean isEntranceTypeValid(AdInfo info) {
        if (info.mAppIdInCollection > 0) {
            int collection = collectionIdMap.get(info.mAppIdInCollection);
            if (info.mEntranceType < collection || info.mEntranceType > collection + COLLECTION_ID_RANGE)
                return false;
        }
        return true;
    }

    /**
     * Registers the subclass's slots once for each of the four proxy types 0, 1, 2 and 5, with
     * unit IDs resolved by getInnerProxyAdUnitIds. Only types 2 and 5 carry app-level info from
     * getAppAdInfo; the first two pass null.
     */
    private void registerAdInfos() {

        List<ProxyAdInfo> proxyAdInfos = new ArrayList<>();

        // A fresh list is built for each proxy because setAdTypeIds writes unit IDs into the
        // AdInfo objects themselves; one shared list would end with every proxy holding the last
        // proxy's IDs.
        List<AdInfo> adInfo = createAdInfoList();
        this.setAdTypeIds(adInfo, getInnerProxyAdUnitIds(PROXY_TYPE_ADMOB));
        ProxyAdInfo proxyInfo = new ProxyAdInfo(PROXY_TYPE_ADMOB,null, adInfo);
        proxyAdInfos.add(proxyInfo);

        adInfo = createAdInfoList();
        this.setAdTypeIds(adInfo, getInnerProxyAdUnitIds(PROXY_TYPE_FACEBOOK));
        proxyInfo = new ProxyAdInfo(PROXY_TYPE_FACEBOOK,null, adInfo);
        proxyAdInfos.add(proxyInfo);

        adInfo = createAdInfoList();
        this.setAdTypeIds(adInfo, getInnerProxyAdUnitIds(PROXY_TYPE_UNITY));
        proxyInfo = new ProxyAdInfo(PROXY_TYPE_UNITY,getAppAdInfo(PROXY_TYPE_UNITY), adInfo);
        proxyAdInfos.add(proxyInfo);

        adInfo = createAdInfoList();
        this.setAdTypeIds(adInfo, getInnerProxyAdUnitIds(PROXY_TYPE_IRONSOURCE));
        proxyInfo = new ProxyAdInfo(PROXY_TYPE_IRONSOURCE,getAppAdInfo(PROXY_TYPE_IRONSOURCE), adInfo);
        proxyAdInfos.add(proxyInfo);

        // Remote-config defaults are loaded before the list goes to AdManager, together with the
        // collection flag from isCollection.
        RemoteConfigManager remoteCfgMgr = RemoteConfigManager.getInstance();
        remoteCfgMgr.loadDefaults(getDefaultRemoteConfigRes());

        mAdManager.registerAdInfos(proxyAdInfos, isCollection());
    }

    /**
     * Copies the matching ID array from ids into each slot according to its ad type. A slot whose
     * type matches no case keeps its previous IDs, and nothing happens when either argument is
     * null.
     */
    private void setAdTypeIds(List<AdInfo> adInfo, AdUnitIds ids){
        if (ids != null && adInfo !=null) {
            for (AdInfo info : adInfo) {
                // An entrance type outside its collection range is logged, and also toasted in
                // test mode, but the slot still receives its IDs.
                if (!isEntranceTypeValid(info)) {
                    String err = "invalid entranceType " + info.mEntranceType + ", collectionAppId " + info.mAppIdInCollection;
                    LogUtil.error(TAG, err);
                    if (mAdManager.isTest()) {
                        Toast.makeText(mContext, err, Toast.LENGTH_LONG).show();
                    }
                }
                switch (info.mAdType) {
                    case AD_TYPE_REWARDED:
                        info.setUnitIds(ids.rewardedIds);
                        break;
                    case AD_TYPE_INTERSTITIAL:
                        info.setUnitIds(ids.interstitialIds);
                        break;
                    case AD_TYPE_NATIVE:
                        info.setUnitIds(ids.nativeIds);
                        break;
                    case AD_TYPE_BANNER:
                        info.setUnitIds(ids.bannerIds);
                        break;
                    case AD_TYPE_OPEN:
                        info.setUnitIds(ids.openIds);
                        break;
                    case AD_TYPE_REWARDED_INTER:
                        info.setUnitIds(ids.rewardedInterIds);
                        break;
                }
            }
        }
    }

    public void addAdProxyListener(AdProxyListener listener) {
        if (null != mAdManager) {
            mAdManager.addAdProxyListener(listener);
        }
    }

    public boolean canShow(int adType, int entranceType) {
        if (null != mAdManager) {
            return mAdManager.canShow(adType, entranceType);
        }

        return false;
    }

    public void clearAdProxyListers() {
        if (null != mAdManager) {
            mAdManager.clearProxyListeners();
        }
    }

    /**
     * Subclass hook returning the app's ad slots; every method here that walks the slots calls it
     * again, and registerAdInfos relies on each call returning separate AdInfo objects.
     */
    public abstract List<AdInfo> createAdInfoList();

    /**
     * Returns the subclass's slots, filling in this app's collection ID wherever a slot has 0 or
     * below. Before registration it also reads the ad schema from the remote-config defaults and
     * passes it to AdManager.updateAdProb when it differs from mAdSchema, ignoring case. A null
     * string is ignored, and because equalsIgnoreCase(null) is false, the first non-null value is
     * always applied.
     */
    public List<AdInfo> getAdInfoList() {
        List<AdInfo> adInfo = createAdInfoList();
        for (AdInfo info : adInfo) {
            if (info.mAppIdInCollection<=0) {
                info.setAppIdInCollection(getAppIdInCollection());
            }
        }

        if (!mAdManager.isRegistered()) {
            int remoteCfgId = getDefaultRemoteConfigRes();
            RemoteConfigManager remoteCfgMgr = RemoteConfigManager.getInstance();
            remoteCfgMgr.loadDefaults(remoteCfgId);

            String str = remoteCfgMgr.getString(RemoteConfigManager.getAdSchemaKey());

            if (null != str && !str.equalsIgnoreCase(mAdSchema)) {
                mAdManager.updateAdProb(str);
                mAdSchema = str;
            }
        }

        return adInfo;
    }

    public abstract AppAdInfo getAppAdInfo(int proxyType);
    public abstract int getAppIdInCollection();
    public abstract int getDefaultRemoteConfigRes();

    /**
     * Forwards to AdManager, returning -1 when there is none.
     */
    public int getComposeAdType (int[] adTypes, int entranceType) {
        if (null != mAdManager) {
            return mAdManager.getComposeAdType(adTypes, entranceType);
        }

        return -1;
    }

    public float getCurrentProbability(int adType, int entranceType) {
        return mAdManager.getCurrentProbability(adType, entranceType);
    }

    /**
     * Maps the codes 0 to 5, the same values as the AD_TYPE constants, to short labels; any other
     * value yields "composed".
     */
    public static String getAdAbbr(int adType) {
        switch (adType) {
            case 0:
                return "reward";
            case 1:
                return "inter";
            case 2:
                return "native";
            case 3:
                return "banner";
            case 4:
                return "openad";
            case 5:
                return "rewarded_inter";
            default:
                return "composed";
        }
    }

    public abstract AdUnitIds getProxyAdUnitIds(int proxyType);

    /**
     * Creates SecretInfo if needed, then returns its decryption of encryptedId. A null result or
     * any exception returns the empty string instead, so callers never receive null.
     */
    public String getDecryptedId(String encryptedId){
        try {
            initDecryptedIds();
            if (mSecretInfo != null) {
                String decryptedId = mSecretInfo.decrypt(encryptedId);
                if (decryptedId != null) {
                    return decryptedId;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    public String getNoAdShownReason(boolean reset) {
        return mAdManager.getNoAdShownReason(reset);
    }

    public long getPlayingTime() {
        if (null != mAdManager) {
            return mAdManager.getPlayingTime();
        }

        return 0;
    }

    public boolean isAdEnabled() {
        return mAdManager.isAdEnabled();
    }

    public boolean isAdInited() {
        return  mAdManager.isAdInited();
    }

    public boolean isAdLoaded(int adType, int entranceType) {
        if (null != mAdManager) {
            return mAdManager.isAdLoaded(adType, entranceType);
        }

        return false;
    }

    public boolean isAdRemoved() {
        return mAdManager.isAdRemoved();
    }

    public boolean isAdShown(int adType, int entranceType) {
        if (null != mAdManager) {
            return mAdManager.isAdShown(adType, entranceType);
        }

        return false;
    }

    /**
     * True only when every listed type is loaded for the entrance. Each type is still queried
     * after a miss, and an empty array returns true.
     */
    public boolean isAllAdLoaded(int[] adTypes, int entranceType) {
        boolean loaded = true;

        for (int type : adTypes) {
            boolean isAdLoaded = isAdLoaded(type, entranceType);
            if (loaded && !isAdLoaded) {
                loaded = false;
            }
        }

        return loaded;
    }

    /**
     * Stops at the first loaded type; an empty array returns false.
     */
    public boolean isOneAdLoaded(int[] adTypes, int entranceType) {
        for (int type : adTypes) {
            if (isAdLoaded(type, entranceType)) {
                return true;
            }
        }

        return false;
    }

    public abstract boolean isCollection();

    public boolean isTimeBlock() {
        return mAdManager.isTimeBlock();
    }

    public void loadAd(int adType, int entranceType) {
        if (null != mAdManager) {
            mAdManager.loadAd(adType, entranceType);
        }
    }

    public void onDestroy() {
        mAdManager.onDestroy();
    }

    public void onPause() {
        if (null != mAdManager) {
            mAdManager.onPause();
        }
    }

    public void onResume() {
        if (null != mAdManager) {
            mAdManager.onResume();
        }
    }

    public void removeAdProxyLister(AdProxyListener listener) {
        if (null != mAdManager) {
            mAdManager.removeAdProxyLister(listener);
        }
    }

    /**
     * Restores the initial probability of every slot. A null list returns early, and any exception
     * is printed rather than thrown.
     */
    public void resetAdProbability() {
        try {
            List<AdInfo> adInfo = createAdInfoList();
            if (null == adInfo) {
                return;
            }

            for (AdInfo info : adInfo) {
                mAdManager.restoreInitProbability(info.mAdType, info.mEntranceType);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Order matters. AdManager first receives the activity and the collection app ID, then the
     * remote defaults are loaded, then the slots are registered only if AdManager has not
     * registered them yet. Last, the subscription manager gets the SKU and the activity.
     */
    public void setActivity(Activity activity) {
        mActivity = activity;
        mAdManager.setActivity(activity, getAppIdInCollection());

        RemoteConfigManager remoteCfgMgr = RemoteConfigManager.getInstance();
        remoteCfgMgr.loadDefaults(getDefaultRemoteConfigRes());

        if (!mAdManager.isRegistered()) {
            registerAdInfos();
        }

        SubscribeManager manager = SubscribeManager.getInstance();
        manager.setSkuId(getGoogleSubscribeSkuId());
        SubscribeManager.getInstance().setActivity(activity);
    }

    public void setNativeAdStyle(int adType, int entranceType, NativeAdStyle style) {
        if (null != mAdManager) {
            mAdManager.setNativeAdStyle(adType, entranceType, style);
        }
    }

    /**
     * Shortcut with no container; it enforces the show limit through the four-argument overload.
     */
    public boolean showAd(int adType, int entranceType) {
        return showAd(null, adType, entranceType);
    }

    public boolean showComposeAd(int[] adTypes, int entranceType) {
        return showComposeAd(null, adTypes, entranceType);
    }

    /**
     * Sets the current probability of every slot to 0, with the same null and exception handling
     * as resetAdProbability.
     */
    public void zeroAdProbability() {
        try {

            List<AdInfo> adInfo = createAdInfoList();
            if (null == adInfo) {
                return;
            }

            for (AdInfo info : adInfo) {
                mAdManager.setCurrentProbability(info.mAdType, info.mEntranceType, 0);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public boolean showAd(ViewGroup container, int adType, int entranceType) {
        return showAd(container, adType, entranceType, false);
    }

    public boolean showComposeAd(ViewGroup container, int[] adTypes, int entranceType) {
        if (null != mAdManager) {
            return mAdManager.showComposeAd(mActivity, container, adTypes, entranceType);
        }

        return false;
    }

    /**
     * Raises the show probability of every slot through the private overload. There is no explicit
     * null check here, so any exception, including one from a null list, is caught and printed.
     */
    public void increaseShowProbability() {
        try {

            List<AdInfo> adInfo = createAdInfoList();

            for (AdInfo info : adInfo) {
                increaseShowProbability(info.mAdType, info.mEntranceType);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows through AdManager in the activity stored by setActivity, which stays null until that
     * call; returns false when there is no AdManager.
     */
    public boolean showAd(ViewGroup container, int adType, int entranceType, boolean disableAdShowLimit) {
        if (null != mAdManager) {
            return mAdManager.showAd(mActivity, container, adType, entranceType, disableAdShowLimit);
        }

        return false;
    }

    /**
     * Subclasses override this to supply the subscription SKU that setActivity passes on; the
     * default is null.
     */
    public String getGoogleSubscribeSkuId() {
        return null;
    }
}
