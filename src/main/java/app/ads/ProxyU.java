/*
 * Wraps the Unity Ads SDK as one ad proxy that serves rewarded, interstitial, banner and smart
 * banner units to a shared listener. initSdk initializes the SDK once. The register methods build
 * the units, which call UnityAds.load or BannerView.load. Full-screen units share one load
 * listener and one show listener. loadedAdIds records ready placements, and pendingAd remembers
 * which unit is on screen, so SDK callbacks that only carry a placement ID can be reported with
 * that unit's ad type and entrance type. When a show finishes, the unit is reported closed and
 * reloaded if the proxy is enabled.
 */
package app.ads;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.UnityAdsShowOptions;
import com.unity3d.ads.metadata.MetaData;
import com.unity3d.services.banners.BannerErrorInfo;
import com.unity3d.services.banners.BannerView;
import com.unity3d.services.banners.UnityBannerSize;

import java.util.LinkedList;
import java.util.Set;

import app.ad.AdEntry;
import ad.clickguard.AdLog;

public class ProxyU extends AdProxy {

    /**
     * Units built later read this activity for loading, showing and banner creation, so a null
     * activity makes their show calls log "not ready" and their banners never get created.
     */
    public ProxyU(Activity act) {
        super();
        activity = act;
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onDestroy() {
    }

    /**
     * Initializes lazily with the inherited testMode flag on the first collection, so collection
     * can start before any explicit init call.
     */
    @Override
    public void startCollection(Activity act, int eventType) {
        if (!initialized) {
            init(testMode);
        }
        super.startCollection(act, eventType);
    }

    @Override
    public void setKeyword(String eventType) {
    }

    /**
     * Placement IDs reported loaded and not yet shown or failed; each ID is stored at most once,
     * and isLoaded and show of full-screen units depend on it.
     */
    public LinkedList loadedAdIds = new LinkedList();
    /**
     * Runs the base init first, then sets the age-limit metadata and starts the SDK, but only when
     * an activity exists and the SDK is not already initialized.
     */
    public void initSdk(boolean isTest, boolean childDirected) {
        AdLog.logErrorAlways("UnityAd", "init enter " + activity);
        super.init(isTest);

        if (this.activity != null) {
            AdLog.logErrorAlways("UnityAd", "init enter 2, isTest " + isTest);
            try {
                if (!UnityAds.isInitialized()) {
                    final MetaData metaData = new MetaData(this.activity);
                    metaData.set("privacy.useroveragelimit", !childDirected); // false is for child directed,  must call metaData.commit() to commit the data change.
                    metaData.commit();

                    // The initialization callbacks only log, so readiness is checked later by
                    // UnityAds.isInitialized in each load call rather than tracked here.
                    UnityAds.initialize(this.activity.getApplicationContext(), reversi.unityGameId, testMode, new IUnityAdsInitializationListener() {
                        @Override
                        public void onInitializationComplete() {
                            AdLog.logError("UnityAd", "onInitializationComplete");
                        }

                        @Override
                        public void onInitializationFailed(UnityAds.UnityAdsInitializationError error, String message) {
                            AdLog.logError("UnityAd", "onInitializationFailed " + message);
                        }
                    });
                }

            } catch (Exception e) {
                // Any exception from metadata or initialization is printed and swallowed, leaving
                // the SDK uninitialized and later load calls as no-ops.
                e.printStackTrace();
            }
        }
    }

    /**
     * Rewarded unit with ad type code 0, whose readiness comes entirely from the shared
     * loadedAdIds list.
     */
    public class RewardedAd extends AdUnit {
        public RewardedAd(int type, String id) {
            super(0,type,id);
        }

        @Override
        public boolean isLoaded() {
            return loadedAdIds.contains(adId);
        }

        @Override
        public void load() {
            // Does nothing when the SDK is not initialized yet; nothing here retries, so a caller
            // must call load again later.
            if (UnityAds.isInitialized()) {
                UnityAds.load(adId,
                        loadListener);
            }
        }

        @Override
        public void show(Activity activity, ViewGroup container) {
            if (loadedAdIds.contains(adId) && ProxyU.this.activity != null) {
                // Set before showing so the shared show listener can map the placement back to
                // this unit's ad type and entrance type; a second show before completion
                // overwrites it.
                pendingAd = this;
                UnityAds.show(ProxyU.this.activity, adId,
                        new UnityAdsShowOptions(), showListener);
            } else {
                AdLog.logErrorAlways("UnityAd", "This Placement is not ready!");
            }
        }
    }

    /**
     * Interstitial unit with ad type code 1; isAvailable always returns true, so isLoaded reduces
     * to the loadedAdIds check.
     */
    public class InterstitialAd extends AdUnit {
        public InterstitialAd(int type, String id) {
            super(1,type, id);
        }

        public boolean isAvailable() {
            return true;
        }

        @Override
        public boolean isLoaded() {
            if (!isAvailable()) {
                return false;
            }
            return loadedAdIds.contains(adId);
        }

        @Override
        public void load() {
            if (UnityAds.isInitialized()) {
                UnityAds.load(adId, loadListener);
                AdLog.logDebug("UnityAd","load Interstitial isTest "+ProxyU.this.testMode+",entranceType"+entranceType+", adId "+adId);
            }
        }

        @Override
        public void show(Activity activity, ViewGroup container) {
            if (loadedAdIds.contains(adId) && ProxyU.this.activity != null) {
                pendingAd = this;
                UnityAds.show(ProxyU.this.activity, adId,
                        new UnityAdsShowOptions(), showListener);
            } else {
                AdLog.logErrorAlways("UnityAd", "This Placement is not ready!");
            }
        }
    }
    /**
     * Banner unit with ad type code 3 that owns its own BannerView and tracks readiness in its own
     * flag instead of loadedAdIds.
     */
    public class BannerAd extends AdUnit {
        public BannerView bannerView;

        /**
         * Set true by the load callback for the current view; nothing in this class sets it back
         * to false.
         */
        public boolean loaded = false;
        public BannerAd(int type, String id) {
            super(3,type,id);
            createBannerView();
        }

        @Override
        public boolean isLoaded() {
            return loaded;
        }

        @Override
        public void load() {
            // Recreates the view when the constructor ran without an activity, then loads only if
            // creation succeeded.
            if (bannerView==null) createBannerView();
            if (bannerView!=null) {
                bannerView.load();
            }
        }

        @Override
        public void show(Activity activity, ViewGroup container) {
            if (bannerView == null) createBannerView();

            if (bannerView != null) {
                try {
                    // Clears the container so the banner becomes its only child; a failure is
                    // printed and the banner is still added.
                    container.removeAllViews();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                AdLog.logError("UnityAd","banner show");
                // Detaches the banner from any previous parent, since Android throws when a view
                // that already has a parent is added again.
                com.galnono.AdUtils.removeViewParent(bannerView);
                // Wrap-content params with bottom and horizontal-center gravity pin the banner to
                // the bottom middle of a FrameLayout container.
                ViewGroup.LayoutParams param = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                ((FrameLayout.LayoutParams) param).gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                container.addView(bannerView, param);
            }
        }

        public final void createBannerView() {
            AdLog.logError("UnityAd","BannerAdWrapper createBannerView "+activity);
            // With no activity the view stays null, and load and show retry creation later.
            if (ProxyU.this.activity==null) return;

            bannerView = new BannerView(ProxyU.this.activity, adId, UnityBannerSize.getDynamicSize(ProxyU.this.activity));
            bannerView.setListener(new BannerView.IListener() {
                @Override
                public void onBannerLoaded(BannerView bannerAdView) {
                    AdLog.logError("UnityAd","BannerAd onAdLoaded entranceId "+entranceType+", adType "+adType);
                    // Ignores callbacks from a banner view that this unit no longer holds, for
                    // example one replaced by a later createBannerView call.
                    if (bannerAdView == bannerView) {
                        loaded = true;
                        if (ProxyU.this.listener != null) {
                            ProxyU.this.listener.onAdLoaded(ProxyU.this, adType, entranceType);
                        }
                    }

                }

                @Override
                public void onBannerFailedToLoad(BannerView bannerView, BannerErrorInfo bannerErrorInfo) {
                    // A failed load is only logged, so loaded stays false and the listener
                    // receives no failure callback.
                    AdLog.logError("UnityAd","onBannerFailedToLoad entranceId "+entranceType+", info "+bannerErrorInfo.errorMessage);

                }

                @Override
                public void onBannerClick(BannerView bannerAdView) {
                    if (ProxyU.this.listener!=null) {
                        ProxyU.this.listener.onAdClicked(ProxyU.this, adType, entranceType);
                    }
                }

                @Override
                public void onBannerLeftApplication(BannerView bannerView) {
                }

                @Override
                public void onBannerShown(BannerView bannerView) {

                }
            });
        }

    }

    /**
     * Reuses the banner behavior but reports ad type 2; the banner callbacks read adType when they
     * fire, so they see 2 even though the view was created inside the super constructor.
     */
    public class SmartBannerAd extends BannerAd {
        public SmartBannerAd(int type, String id) {
            super(type,id);
            adType = 2;
        }
    }

    @Override
    public void registerBanner(int entranceType, String[] ids) {
        // One unit per ID in the given order; an empty ID array stores an empty array for the
        // entrance type.
        BannerAd[] ads = new BannerAd[ids.length];
        for(int t=0;t<ids.length;++t){
            ads[t] = new BannerAd(entranceType, ids[t]);
        }
        bannerAds.put(entranceType, ads);
    }

    @Override
    public void registerInterstitial(int entranceType, String[] ids) {
        InterstitialAd[] ads = new InterstitialAd[ids.length];
        for(int t=0;t<ids.length;++t){
            ads[t] = new InterstitialAd(entranceType,ids[t]);
        }
        interstitialAds.put(entranceType,ads);
    }

    /**
     * Native slots are filled with smart banners, and the AdEntry argument is not used.
     */
    @Override
    public void registerNative(int entranceType, String[] ids, AdEntry entry) {
        SmartBannerAd[] ads = new SmartBannerAd[ids.length];
        for(int t=0;t<ids.length;++t){
            ads[t] = new SmartBannerAd(entranceType, ids[t]);
        }
        nativeAds.put(entranceType, ads);
    }

    @Override
    public void registerAppOpen(int entranceType, String[] ids){
    }

    @Override
    public void registerRewardedInterstitial(int entranceType, String[] ids) {
    }

    @Override
    public void registerRewarded(int entranceType, String[] ids) {
        RewardedAd[] ads = new RewardedAd[ids.length];

        for(int t=0;t<ids.length;++t){
            ads[t] = new RewardedAd(entranceType,ids[t]);
        }
        rewardedAds.put(entranceType,ads);
    }

    @Override
    public String getProxyName() {
        return "Unity";
    }

    @Override
    public int getProxyType() {
        return 2;
    }

    public AdUnit pendingAd=null;
    /**
     * Shared by every rewarded and interstitial unit. A loaded placement is recorded only while a
     * listener is set. For example, placement "rewardedVideo" with rewarded entrance keys 5 and 7
     * yields onAdLoaded(this, 0, 5) and onAdLoaded(this, 0, 7). Any other placement name is
     * recorded but produces no callback.
     */
    public IUnityAdsLoadListener loadListener = new IUnityAdsLoadListener() {
        @Override
        public void onUnityAdsAdLoaded(String placementId) {
            AdLog.logError("UnityAd","onUnityAdsAdLoaded "+placementId);
            Log.i("ad","ad ready");
            if (listener!=null) {
                if (!loadedAdIds.contains(placementId)) loadedAdIds.add(placementId);

                if (placementId.equalsIgnoreCase("rewardedVideo")) {
                    for (Integer key : (Set<Integer>) rewardedAds.keySet()) {
                        listener.onAdLoaded(ProxyU.this, 0, key);
                    }
                } else if (placementId.equalsIgnoreCase("video")) {
                    for (Integer key : (Set<Integer>) interstitialAds.keySet()) {
                        listener.onAdLoaded(ProxyU.this, 1, key);
                    }
                }
            }
        }

        @Override
        public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message) {
            AdLog.logError("UnityAd","onUnityAdsFailedToLoad "+error);

        }
    };

    public IUnityAdsShowListener showListener = new IUnityAdsShowListener() {
        @Override
        public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {
            Log.e("UnityAdsExample", "Unity Ads failed to show ad for " + placementId + " with error: ["
                    + error + "] " + message);
            // Dropping the placement makes isLoaded false until the next successful load.
            loadedAdIds.remove(placementId);
            if (listener != null && pendingAd != null) {
                listener.onAdFailed(ProxyU.this, pendingAd.adType, pendingAd.entranceType);
            }
        }

        @Override
        public void onUnityAdsShowStart(String placementId) {
            AdLog.logError("UnityAd","onUnityAdsShowStart "+placementId);

            if (listener!=null){
                Log.i("ad","ad start");
                if (placementId.equalsIgnoreCase("rewardedVideo")) {
                    // A start for a placement with no unit being shown is ignored, so no shown or
                    // impression event is reported.
                    if (pendingAd == null) return;
                    listener.onAdShown(ProxyU.this, 0, pendingAd.entranceType);
                    listener.onAdImpression(ProxyU.this, 0, pendingAd.entranceType);

                } else if (placementId.equalsIgnoreCase("video")) {
                    if (pendingAd == null) return;
                    listener.onAdShown(ProxyU.this, 1, pendingAd.entranceType);
                    listener.onAdImpression(ProxyU.this, 1, pendingAd.entranceType);
                }
            }
        }

        @Override
        public void onUnityAdsShowClick(String placementId) {
            if (pendingAd != null && listener != null) {
                listener.onAdClicked(ProxyU.this, pendingAd.adType, pendingAd.entranceType);
            }
        }

        @Override
        public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state) {
            if (pendingAd != null) {
                AdLog.logError("UnityAd","onUnityAdsShowComplete "+placementId+", "+state+", ettype "+pendingAd.entranceType);
            }
            // A completion state other than these two skips onAdRewarded but still reaches the
            // close handling below.
            if (state == UnityAds.UnityAdsShowCompletionState.COMPLETED) {
                if (pendingAd != null) {
                    if (listener != null) {
                        listener.onAdRewarded(ProxyU.this, pendingAd.adType, pendingAd.entranceType);
                    }
                }
            } else if (state == UnityAds.UnityAdsShowCompletionState.SKIPPED) {
                if (pendingAd != null) {
                    if (listener != null) {
                        listener.onAdRewarded(ProxyU.this, pendingAd.adType, pendingAd.entranceType);
                    }
                }
            }
            // The placement is consumed by the show, so it must load again before the next show.
            loadedAdIds.remove(placementId);

            if (pendingAd != null) {
                if (listener!=null) {
                    listener.onAdClosed(ProxyU.this, pendingAd.adType, pendingAd.entranceType);

                    // Reloads the same unit for the next show when the proxy is enabled; pendingAd
                    // is cleared only when a listener is set, so without a listener it keeps
                    // pointing at this unit.
                    if (enabled) pendingAd.load();
                    pendingAd = null;
                }
            }
        }
    };
}
