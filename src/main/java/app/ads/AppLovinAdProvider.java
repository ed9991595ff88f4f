/*
 * Connects AppLovin MAX ads to the AdProxy framework for rewarded, interstitial and banner
 * formats. The register methods turn each non-empty ad unit id into an item stored under its
 * entrance type. Rewarded and interstitial items hand loading and showing to a processor obtained
 * by unit id through AdSource.getOrCreate, while banner items own a MaxAdView directly. Processors
 * receive MAX callbacks and relay them to every attached item listener, tagged with the entrance
 * saved by the last show call, and items forward events to the proxy listener. initSdk must
 * succeed before any load sends a request, and startCollection should run first because
 * interstitial ads are built with the activity it stores.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinMediationProvider;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkInitializationConfiguration;
import com.galnono.AdUtils;

import ad.clickguard.AdLog;
import app.ad.AdEntry;

public class AppLovinAdProvider extends AdProxy {
    /**
     * Static, so one initialization serves every provider instance; it becomes true only through
     * setSdkInitialized in the SDK callback, and every load path returns early while it is false.
     */
    public static boolean sdkInitialized = false;
    /**
     * Stored by startCollection and read through getActivity when an interstitial ad is created;
     * it stays null until startCollection runs, and a later call affects only ads created
     * afterwards.
     */
    public static Activity activity2;
    /**
     * Holds the rewarded or interstitial item whose display was last reported as opened; the close
     * callbacks set it back to null.
     */
    public AdUnit currentAd = null;
    public Context context;

    public AppLovinAdProvider(Context context) {
        this.context = context;
    }

    public static boolean isSdkInitialized() {
        return sdkInitialized;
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

    @Override
    public void startCollection(Activity activity, int time) {
        // The base class runs first, then the activity is kept for later interstitial creation.
        super.startCollection(activity, time);
        activity2 = activity;
    }

    /**
     * Static accessor that the inner item classes use to reach the provider's context when
     * fetching their processors.
     */
    public static android.content.Context getContext(AppLovinAdProvider appLovinAdProvider) {
        return appLovinAdProvider.context;
    }

    public static Activity getActivity() {
        return activity2;
    }

    /**
     * Returns the item it stored, so the call can be used as an expression; passing null clears
     * the current ad.
     */
    public static AdUnit setCurrentAd(AppLovinAdProvider appLovinAdProvider, AdUnit adUnit) {
        appLovinAdProvider.currentAd = adUnit;
        return adUnit;
    }


    @Override
    public void setKeyword(String str) {

    }


    public void initSdk(boolean isTest, boolean child) {
        // A child flag stops before the base init, so the SDK is never initialized and every later
        // load returns without a request.
        if (child) {
            AdLog.logError("AppLovinAd", "Applovin sdk init failed : is child");
            return;
        }
        // The test flag goes to the base init; testMode is read only later, inside the callback.
        super.init(isTest);
        // The flag turns true only when the callback fires, so a second call made before that
        // still passes this check and calls initialize again.
        if (!sdkInitialized) {
            AppLovinSdkInitializationConfiguration initConfig = AppLovinSdkInitializationConfiguration.builder(AdKeys.LOV_KEY)
                    .setMediationProvider(AppLovinMediationProvider.MAX)
                    .build();
            // Initialization is asynchronous; loads stay blocked until onSdkInitialized runs.
            AppLovinSdk.getInstance(context).initialize(initConfig, new AppLovinSdk.SdkInitializationListener() {
                @Override
                public void onSdkInitialized(final AppLovinSdkConfiguration config) {
                    AdLog.logError("AppLovinAd", "init succeed");
                    setSdkInitialized(true);
                    // In test mode the mediation debugger opens right after a successful init.
                    if (testMode) {
                        AppLovinSdk.getInstance(getContext(AppLovinAdProvider.this)).showMediationDebugger();
                    }
                }
            });
        }
    }

    /**
     * Returns the value it set so the call can be used inline.
     */
    public static boolean setSdkInitialized(boolean initialized) {
        sdkInitialized = initialized;
        return initialized;
    }





    @Override
    public void registerRewardedInterstitial(int entranceType, String[] adUnitIds) {
    }

    /**
     * Empty ids are filtered out first, so the array can be shorter than adUnitIds. Each label is
     * read from adUnitIds at the same index as the filtered id.
     */
    @Override
    public void registerInterstitial(int entranceType, String[] adUnitIds) {
        String[] filter = filterNonEmpty(adUnitIds);
        InterstitialAdItem[] interstitialAdItemArr = new InterstitialAdItem[filter.length];
        for (int i = 0; i < filter.length; i++) {
            InterstitialAdItem interstitialAdItem = new InterstitialAdItem(entranceType, filter[i]);
            interstitialAdItem.label = adUnitIds[i];
            interstitialAdItemArr[i] = interstitialAdItem;
        }
        // An input with no non-empty ids still stores a zero-length array under entranceType.
        this.interstitialAds.put(entranceType, interstitialAdItemArr);
    }

    @Override
    public void registerNative(int entranceType, String[] adUnitIds, AdEntry adEntry) {
    }



    @Override
    public void registerRewarded(int entranceType, String[] adUnitIds) {
        // Uses the same filtering and label indexing as registerInterstitial, one rewarded item
        // per filtered id.
        String[] filter = filterNonEmpty(adUnitIds);
        RewardedAdItem[] rewardedAdItemArr = new RewardedAdItem[filter.length];
        for (int i = 0; i < filter.length; i++) {
            RewardedAdItem rewardedAdItem = new RewardedAdItem(entranceType, filter[i]);
            rewardedAdItem.label = adUnitIds[i];
            rewardedAdItemArr[i] = rewardedAdItem;
        }
        this.rewardedAds.put(entranceType, rewardedAdItemArr);
    }



    @Override
    public String getProxyName() {
        return "AppLovinAd";
    }

    @Override
    public int getProxyType() {
        return 6;
    }

    @Override
    public void registerAppOpen(int entranceType, String[] adUnitIds) {
    }

    @Override
    public void registerBanner(int entranceType, String[] adUnitIds) {
        // Banner items follow the same filtering and label indexing; no MaxAdView exists until an
        // item's first load.
        String[] filter = filterNonEmpty(adUnitIds);
        BannerAdItem[] bannerAdItemArr = new BannerAdItem[filter.length];
        for (int i = 0; i < filter.length; i++) {
            BannerAdItem bannerAdItem = new BannerAdItem(entranceType, filter[i]);
            bannerAdItem.label = adUnitIds[i];
            bannerAdItemArr[i] = bannerAdItem;
        }
        this.bannerAds.put(entranceType, bannerAdItemArr);
    }

    /**
     * Rewarded item of ad type 0 whose loading, readiness and display are handed to the
     * RewardedAdUnitProcessor returned for its unit id. It watches that processor through a
     * listener added in the constructor.
     */
    public class RewardedAdItem extends AdUnit {

        public RewardedAdUnitProcessor processor;
        public RewardedAdItem(int i, String str) {
            super(0, i, str);
            processor = RewardedAdUnitProcessor.getInstance(getContext(AppLovinAdProvider.this), str);
            // Each constructed item adds one more listener to the processor it received.
            // Processors pass the saved show entrance to all listeners, and the entrance checks
            // below keep each item to its own displays.
            processor.addListener(new AdSource.AdSourceListener() {

                @Override
                public void onAdLoaded(int entrance) {
                    // There is no entrance check here, and the processor passes only its type, so
                    // every attached item reports the load to its listener.
                    AdLog.logError("AppLovinAd",  "RewardedAd onAdLoaded entranceType=" + i + " adID=" + str + ", orgAdId" + label);
                    if (listener != null) {
                        listener.onAdLoaded(AppLovinAdProvider.this, RewardedAdItem.this.adType, RewardedAdItem.this.entranceType);
                    }
                }

                // The processor signals display through onOpened. This item records itself as the
                // current ad and reports onAdShown, but only for its own entrance.
                @Override
                public void onOpened(int type, int entrance) {
                    try {
                        if (entrance == entranceType) {
                            AdLog.logError("AppLovinAd", "Rewarded onAdOpened orgAdId " + entranceType + ", orgAdId " + label);
                            setCurrentAd(AppLovinAdProvider.this, RewardedAdItem.this);
                            if (listener != null) {
                                listener.onAdShown(AppLovinAdProvider.this, RewardedAdItem.this.adType, RewardedAdItem.this.entranceType);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                }

                // On close, the current ad is cleared and the close is reported as onAdClosed.
                // The item then reloads at once if the provider is enabled. Here listener is not
                // null-checked, so the exception this could raise is swallowed by the catch below.
                @Override
                public void onClosed(int type, int entrance) {
                    try {
                        if (entrance == entranceType) {
                            setCurrentAd(AppLovinAdProvider.this ,null);
                            AdLog.logError("AppLovinAd", "Rewarded onAdClosed");
                            listener.onAdClosed(AppLovinAdProvider.this, RewardedAdItem.this.adType, RewardedAdItem.this.entranceType);
                            // The processor has already dropped its ad before calling onClosed, so
                            // this load builds a fresh MaxRewardedAd.
                            if (RewardedAdItem.this.outer().enabled) {
                                RewardedAdItem.this.load();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onShowFailed(int i, int entrance) {
                    // A failed show is passed on as onAdFailed only; currentAd is left as it was.
                    if (entrance == entranceType) {
                        if (listener != null) {
                            listener.onAdFailed(AppLovinAdProvider.this, RewardedAdItem.this.adType, RewardedAdItem.this.entranceType);
                        }
                    }
                }

                @Override
                public void onImpression(int type, int i) {
                    try {
                        if (i == entranceType) {
                            AdLog.logError("AppLovinAd", "Rewarded onAdImpression orgAdId " + entranceType + ", orgAdId " + label);
                            if (listener != null) {
                                listener.onAdImpression(AppLovinAdProvider.this, adType, entranceType);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onClicked(int type, int i) {
                    if (i == entranceType) {
                        if (listener != null) {
                            listener.onAdClicked(AppLovinAdProvider.this, RewardedAdItem.this.adType, RewardedAdItem.this.entranceType);
                        }
                    }
                }

                @Override
                public void onRewarded(int i, int entrance) {
                    // This log line runs for every attached item, before the entrance check.
                    AdLog.logError("AppLovinAd", "onUserEarnedReward type " + entranceType);
                    if (entrance == entranceType) {
                        if (listener != null) {
                            listener.onAdRewarded(AppLovinAdProvider.this, RewardedAdItem.this.adType, RewardedAdItem.this.entranceType);
                        }
                    }
                }
            });
        }


        /**
         * Gives listener code a handle on the enclosing provider, used to read its enabled field
         * before reloading.
         */
        final AppLovinAdProvider outer() {
            return AppLovinAdProvider.this;
        }

        public boolean isEnabled() {
            return true;
        }

        /**
         * Ready needs the base check and an idle processor, meaning no display is pending between
         * show and its hide or display failure.
         */
        @Override
        public boolean isReady() {
            return super.isReady()&&processor.isIdle();
        }

        /**
         * isEnabled always returns true, so this reduces to processor.isAdReady: an ad instance
         * exists and its last load succeeded.
         */
        @Override
        public boolean isLoaded() {
            if (!isEnabled()) {
                return false;
            }
            return processor.isAdReady();
        }


        @Override
        public void load() {
            // Returns early when enabled is false; otherwise the processor applies its own guards,
            // so calls made while a load is in flight send no second request.
            if (!enabled) {
                return;
            }
            processor.load();
            // This debug line is written even when the processor skipped the request.
            AdLog.logDebug("AppLovinAd", "load reward isTest " + testMode + ", adId " + adId);
        }


        @Override
        public void show(Activity activity, ViewGroup viewGroup) {
            Log.i("ad", "ad show reward");
            // The entrance goes to the processor, which tags every callback of this display with
            // it.
            processor.show(activity,viewGroup,entranceType);
        }

    }

    /**
     * Interstitial item of ad type 1, built like the rewarded item around an
     * InterstitialAdUnitProcessor shared by unit id.
     */
    public class InterstitialAdItem extends AdUnit {
        public InterstitialAdUnitProcessor processor;
        public InterstitialAdItem(int i, String str) {
            super(1, i, str);
            processor = InterstitialAdUnitProcessor.getInstance(getContext(AppLovinAdProvider.this), str);
            processor.addListener(new AdSource.AdSourceListener() {
                @Override
                public void onAdLoaded(int entrance) {
                    // As with rewarded items, there is no entrance check, so every attached item
                    // reports the load.
                    AdLog.logError("AppLovinAd",  "InterstitialAd onAdLoaded entranceType=" + i + " adID=" + str + ", orgAdId" + label);
                    if (listener != null) {
                        listener.onAdLoaded(AppLovinAdProvider.this, InterstitialAdItem.this.adType, InterstitialAdItem.this.entranceType);
                    }
                }
                // A single display is reported twice, as onAdShown and then as onAdRewarded.
                @Override
                public void onOpened(int type, int entrance) {
                    try {
                        if (entrance == entranceType) {
                            setCurrentAd(AppLovinAdProvider.this, InterstitialAdItem.this);
                            AdLog.logError("AppLovinAd", "InterstitialAd onAdOpened orgAdId " + label);
                            if (listener != null) {
                                listener.onAdShown(AppLovinAdProvider.this, InterstitialAdItem.this.adType, InterstitialAdItem.this.entranceType);
                            }
                            if (listener != null) {
                                listener.onAdRewarded(AppLovinAdProvider.this, InterstitialAdItem.this.adType, InterstitialAdItem.this.entranceType);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onClosed(int type, int entrance) {
                    try {
                        // Unlike the rewarded item, currentAd is cleared before the entrance
                        // check, so a close for any entrance on this processor clears it.
                        setCurrentAd(AppLovinAdProvider.this, null);
                        if (entrance == entranceType) {
                            // With a null listener this call throws, and the catch then skips both
                            // the log line and the reload.
                            listener.onAdClosed(AppLovinAdProvider.this, InterstitialAdItem.this.adType, InterstitialAdItem.this.entranceType);
                            AdLog.logError("AppLovinAd", "InterstitialAd onAdClosed");
                            if (InterstitialAdItem.this.outer().enabled) {
                                InterstitialAdItem.this.load();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onShowFailed(int type, int entrance) {
                    if (entrance == entranceType) {
                        if (listener != null) {
                            listener.onAdFailed(AppLovinAdProvider.this, InterstitialAdItem.this.adType, InterstitialAdItem.this.entranceType);
                        }
                    }
                }

                @Override
                public void onImpression(int type, int entrance) {
                    if (entrance == entranceType) {
                        if (listener != null) {
                            listener.onAdImpression(AppLovinAdProvider.this, InterstitialAdItem.this.adType, InterstitialAdItem.this.entranceType);
                        }
                    }
                }

                @Override
                public void onClicked(int type, int entrance) {
                    if (entrance == entranceType) {
                        if (listener != null) {
                            listener.onAdClicked(AppLovinAdProvider.this, InterstitialAdItem.this.adType, InterstitialAdItem.this.entranceType);
                        }
                    }
                }

                @Override
                public void onRewarded(int type, int entrance) {

                }
            });
        }

        final AppLovinAdProvider outer() {
            return AppLovinAdProvider.this;
        }

        public boolean isEnabled() {
            return true;
        }

        @Override
        public boolean isReady() {
            // Same readiness rule as the rewarded item: base check plus an idle processor.
            return super.isReady()&&processor.isIdle();
        }

        @Override
        public boolean isLoaded() {
            if (!isEnabled()) {
                return false;
            }
            return processor.isAdReady();
        }

        /**
         * There is no enabled check here; all guards are in the processor's load.
         */
        @Override
        public void load() {
            processor.load();
            AdLog.logDebug("AppLovinAd","load Interstitial isTest " + testMode + ",entranceType" +entranceType+ ", adId " + adId);
        }

        @Override
        public void show(Activity activity, ViewGroup viewGroup) {
            Log.i("ad", "ad show interstitial");
            processor.show(activity,viewGroup,entranceType);
        }

    }

    /**
     * Banner item of ad type 3 that owns its MaxAdView instead of using a processor; the view is
     * created on the first load that passes the guards and reused afterwards.
     */
    public class BannerAdItem extends AdUnit {

        public MaxAdView adView;
        /**
         * Set by the view's onAdLoaded callback and cleared at the start of each load.
         */
        public boolean loaded = false;
        public BannerAdItem(int i, String str) {
            super(3, i, str);
        }

        public boolean isEnabled() {
            return true;
        }

        final AppLovinAdProvider outer() {
            return AppLovinAdProvider.this;
        }

        @Override
        public boolean isLoaded() {
            if (!isEnabled()) {
                return false;
            }
            return loaded;
        }

        @Override
        public void load() {
            // Cleared before the guards, so a load skipped because the SDK is not ready or the id
            // is empty still reports not loaded.
            loaded = false;
            if (!isSdkInitialized() || TextUtils.isEmpty(adId)) {
                return;
            }
            AdLog.logDebug("AppLovinAd", "load banner isTest " + testMode + ", adId " + adId);
            // The view is created once; later loads call loadAd on the same view.
            if (this.adView == null) {
                createAdView();
            }
            this.adView.loadAd();
        }

        @Override
        public void show(Activity activity, ViewGroup viewGroup) {
            // Until a load has created the view, show does nothing and the container keeps its
            // current children.
            if (this.adView != null) {

                try {
                    viewGroup.removeAllViews();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                AdLog.logError("AppLovinAd", "banner show");
                // The view is detached from any earlier parent first, because Android's addView
                // throws for a child that already has a parent.
                AdUtils.removeViewParent(this.adView);
                viewGroup.addView(this.adView);
            }
        }
        public final void createAdView() {
            this.adView = new MaxAdView(this.adId, activity);
            // Height is 90 dp on tablets and 50 dp otherwise, converted to pixels by
            // AdUtils.dipToPx; width fills the parent and the view is centred.
            int  mHeightPx = (AdUtils.isTablet(activity) ? AdUtils.dipToPx(activity, 90) : AdUtils.dipToPx(activity, 50));
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, mHeightPx);
            params.gravity = Gravity.CENTER;
            adView.setLayoutParams(params);
            adView.setListener(new MaxAdViewAdListener() {
                @Override
                public void onAdExpanded(MaxAd maxAd) {

                }

                @Override
                public void onAdCollapsed(MaxAd maxAd) {

                }

                @Override
                public void onAdLoadFailed(String s, MaxError maxError) {
                    // Load failures are only logged; loaded stays false from the start of load,
                    // and the listener is not told.
                    AdLog.logDebug("AppLovinAd", "BannerAd onAdFailedToLoad errorCode=" + maxError);
                }

                @Override
                public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
                    if (listener != null) {
                        // The literal 3 matches the ad type passed to super in the constructor.
                        listener.onAdFailed(AppLovinAdProvider.this, 3, BannerAdItem.this.entranceType);
                    }
                }

                // A banner click is reported to the listener as onAdClicked.
                @Override
                public void onAdClicked(MaxAd maxAd) {
                    if (listener != null) {
                        listener.onAdClicked(AppLovinAdProvider.this, 3, BannerAdItem.this.entranceType);
                    }
                }

                // The hide event is reported as onAdClosed without a null check on listener.
                @Override
                public void onAdHidden(MaxAd maxAd) {
                    AdLog.logError("AppLovinAd", "BannerAd onAdClosed");
                    listener.onAdClosed(AppLovinAdProvider.this, 3, BannerAdItem.this.entranceType);
                }

                @Override
                public void onAdLoaded(MaxAd maxAd) {
                    // loaded is set before notifying, so a listener that checks isLoaded inside
                    // the callback already sees true.
                    loaded = true;
                    AdLog.logError("AppLovinAd", "BannerAd onAdLoaded, orgAdId " + label);
                    if (listener != null) {
                        listener.onAdLoaded(AppLovinAdProvider.this, 3, BannerAdItem.this.entranceType);
                    }
                }

                @Override
                public void onAdDisplayed(MaxAd maxAd) {
                    AdLog.logDebug("AppLovinAd", "BannerAd onAdOpened orgAdId " + label);
                    if (listener != null) {
                        listener.onAdShown(AppLovinAdProvider.this, 3, BannerAdItem.this.entranceType);
                    }
                }
            });
        }

    }

    /**
     * Wraps one MaxRewardedAd for a single unit id and relays its callbacks to every listener that
     * rewarded items added; type 0 goes to super. showEntrance records which entrance asked for
     * the current display and also serves as the busy flag.
     */
    public static class RewardedAdUnitProcessor extends AdSource {

        public MaxRewardedAd rewardedAd;
        /**
         * Zero means idle. show sets it, and hide or display failure resets it, so an entrance of
         * 0 passed to show would leave the processor looking idle.
         */
        public int showEntrance;
        public boolean loaded;
        /**
         * Blocks overlapping load requests; only onAdLoaded and onAdLoadFailed clear it.
         */
        public boolean loading;

        public RewardedAdUnitProcessor(Context context, String str) {
            super(context, str, 0);
        }
        public static RewardedAdUnitProcessor getInstance(final Context context, final String unitId) {
            // The factory ignores its adUnitId argument and builds the processor from the captured
            // unitId.
            return (RewardedAdUnitProcessor) AdSource.getOrCreate(unitId, new AdSourceFactory() {
                @Override
                public AdSource create(String adUnitId) {
                    return new RewardedAdUnitProcessor(context, unitId);
                }
            });
        }

        private void createRewardedAd() {
            // The ad is looked up by the unit id held in name, and a new listener is set on it
            // each time this runs.
            rewardedAd = MaxRewardedAd.getInstance(this.name);
            AdLog.logError("AppLovinAd", "RewardedAdUnitProcessor create adId " + this.name);
            rewardedAd.setListener(new MaxRewardedAdListener() {
                @Override
                public void onAdLoadFailed(String adUnitId, MaxError maxError) {
                     // Load failure resets all state, so the next load creates the ad again; no
                     // listener is notified.
                     loading = false;
                     loaded = false;
                     rewardedAd = null;
                     showEntrance = 0;
                     AdLog.logError("AppLovinAd", "IntersitialAdUnitProcessor onAdLoadFailed " + maxError);

                }

                // Display failure reaches the items through onShowFailed, which they forward as
                // onAdFailed. The ad is dropped here too, so a later load starts from a new
                // instance.
                @Override
                public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
                    rewardedAd = null;
                    loaded = false;
                    for (AdSource.AdSourceListener next : listeners) {
                        next.onShowFailed(type, showEntrance);
                    }
                    showEntrance = 0;
                    AdLog.logError("AppLovinAd", "IntersitialAdUnitProcessor onAdFailedToShowFullScreenContent " + maxError);
                }

                @Override
                public void onAdClicked(MaxAd maxAd) {
                    for (AdSource.AdSourceListener next : listeners) {
                        next.onClicked(type, showEntrance);
                    }
                }

                @Override
                public void onAdHidden(MaxAd maxAd) {
                    loaded = false;
                    // The ad is dropped after close, so isAdReady stays false until the next load
                    // completes.
                    rewardedAd = null;
                    for (AdSource.AdSourceListener next : listeners) {
                        next.onClosed(type, showEntrance);
                    }
                    // Reset only after the listeners run, so they still receive the entrance of
                    // the display that closed.
                    showEntrance = 0;
                }

                @Override
                public void onAdLoaded(MaxAd maxAd) {
                    loading = false;
                    loaded = true;
                    for (AdSource.AdSourceListener next : listeners) {
                        next.onAdLoaded(type);
                    }
                }

                // Each listener gets onOpened and then onImpression for a single display. The item
                // listeners forward these as onAdShown and onAdImpression, so the order of these two
                // calls sets the order the outer listener sees.
                @Override
                public void onAdDisplayed(MaxAd maxAd) {
                    for (AdSource.AdSourceListener next : listeners) {
                        next.onOpened(type, showEntrance);
                        next.onImpression(type, showEntrance);
                    }

                }

                // The reward is passed on through onRewarded, which the rewarded item forwards as
                // onAdRewarded.
                @Override
                public void onUserRewarded(MaxAd maxAd, MaxReward maxReward) {
                    for (AdSource.AdSourceListener next : listeners) {
                        next.onRewarded(type, showEntrance);
                    }
                }
            });
        }

        /**
         * True when no show call is waiting for its hide or display failure.
         */
        public boolean isIdle() {
            return showEntrance == 0;
        }

        public boolean isAdReady() {
            // Both parts are needed: hide, display failure and load failure clear loaded and also
            // drop the instance.
            return rewardedAd != null && loaded;
        }

        public void load() {
            // Returns without a request before SDK init, while a load is in flight, or for an
            // empty unit id.
            if (!isSdkInitialized() || loading || TextUtils.isEmpty(name)) {
                return;
            }
            if (rewardedAd == null) {
                createRewardedAd();
            }
            // Set before loadAd, so any load call made during the request returns early.
            loading = true;
            rewardedAd.loadAd();
        }

        public void show(Activity activity, ViewGroup viewGroup, int i) {
            try {
                // The entrance is recorded before showAd, so the callbacks of this display carry
                // it.
                showEntrance = i;
                MaxRewardedAd rewardedAd = this.rewardedAd;
                if (rewardedAd != null) {
                    rewardedAd.showAd();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Interstitial version of the rewarded processor with type 1. It builds a new
     * MaxInterstitialAd with the activity from getActivity each time the previous one was dropped.
     */
    public static class InterstitialAdUnitProcessor extends AdSource {
        public MaxInterstitialAd interstitialAd;
        public boolean loaded;
        public boolean loading;
        public int showEntrance;

        public InterstitialAdUnitProcessor(Context context, String str) {
            super(context, str, 1);
            AdLog.logError("AppLovinAd", "InterstitialAdUnitProcessor create adId " + str);
        }

        public static InterstitialAdUnitProcessor getInstance(final Context context, final String unitId) {
            return (InterstitialAdUnitProcessor) AdSource.getOrCreate(unitId, new AdSourceFactory() {
                @Override
                public AdSource create(String adUnitId) {
                    return new InterstitialAdUnitProcessor(context, unitId);
                }
            });
        }

        public boolean isIdle() {
            return showEntrance ==  0;
        }

        public final void createInterstitialAd() {
            // Uses the activity stored by startCollection, so creation depends on startCollection
            // having run.
            interstitialAd = new MaxInterstitialAd(name, AppLovinAdProvider.getActivity());
            interstitialAd.setListener(new MaxAdListener() {
                @Override
                public void onAdLoaded(MaxAd maxAd) {

                    loading = false;
                    loaded = true;
                    for (AdSource.AdSourceListener next : listeners) {
                        next.onAdLoaded(type);
                    }
                }

                @Override
                public void onAdDisplayed(MaxAd maxAd) {
                    // Same opened-then-impression order as the rewarded processor, which the item
                    // listeners turn into onAdShown and onAdImpression.
                    for (AdSource.AdSourceListener next : listeners) {
                        next.onOpened(type, showEntrance);
                        next.onImpression(type, showEntrance);
                    }
                }

                @Override
                public void onAdHidden(MaxAd maxAd) {
                    loaded = false;
                    interstitialAd = null;
                    for (AdSource.AdSourceListener next : listeners) {
                        next.onClosed(type, showEntrance);
                    }
                    showEntrance = 0;
                }

                @Override
                public void onAdClicked(MaxAd maxAd) {
                    for (AdSource.AdSourceListener next : listeners) {
                        next.onClicked(type, showEntrance);
                    }
                }

                @Override
                public void onAdLoadFailed(String adUnitId, MaxError maxError) {
                    // Interstitial ad failed to load
                     loading = false;
                     loaded = false;
                     interstitialAd = null;
                     showEntrance = 0;
                     AdLog.logError("AppLovinAd", "IntersitialAdUnitProcessor onAdLoadFailed " + maxError);
                }

                @Override
                public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
                    interstitialAd = null;
                    loaded = false;
                    AdLog.logError("AppLovinAd", "IntersitialAdUnitProcessor onAdFailedToShowFullScreenContent " + maxError);
                    for (AdSource.AdSourceListener next : listeners) {
                        next.onShowFailed(type, showEntrance);
                    }
                    showEntrance = 0;
                }
            });
        }

        public boolean isAdReady() {
            return interstitialAd != null && loaded;
        }

        public void load() {
            if (!isSdkInitialized() || loading || TextUtils.isEmpty(name)) {
                return;
            }
            // Here loading is set before the ad is created; the guards match the rewarded
            // processor.
            loading = true;
            if (interstitialAd == null) {
                createInterstitialAd();
            }
            interstitialAd.loadAd();
        }

        public void show(Activity activity, ViewGroup viewGroup, int i) {
            try {
                showEntrance = i;
                MaxInterstitialAd interstitialAd = this.interstitialAd;
                if (interstitialAd != null) {
                    interstitialAd.showAd();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
