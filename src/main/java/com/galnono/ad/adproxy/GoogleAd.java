/*
 * Adapts the Google Mobile Ads SDK to the AdProxy interface, keeping the wrappers for each
 * entrance type in per-format maps. Each add method copies the caller's unit ids, swaps in a fixed
 * test unit id when mIsTest is set, and stores new wrappers under that entrance. Interstitial,
 * rewarded and rewarded-interstitial wrappers hand loading and showing to processors obtained by
 * unit id, which hold the SDK ad object and send each callback to every registered listener; the
 * wrappers keep only events for the entrance that asked to show. Banner, native and app-open
 * wrappers call the SDK directly. All wrappers report loads, opens, closes and rewards through
 * mListener, and a rewarded ad still open when the app goes to the background is reported as
 * leaving the application.
 */
package com.galnono.ad.adproxy;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import admodule.common.AppUtils;
import adlib.common.AdSettings;
import adlib.common.AppStateListener;
import adlib.common.AppStateManager;
import adlib.common.LogUtil;
import adlib.common.ViewHelper;
import adlib.common.analytics.AnalyticsManager;
import adlib.common.config.RemoteConfigManager;
import adlib.common.res.R;

import com.galnono.ad.AdInfo;
import com.galnono.ad.AdManager;
import com.galnono.ad.nativeAd.NativeAdInfo;
import com.galnono.ad.nativeAd.NativeAdStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;

import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Declares no ad state of its own besides mShowingRewardedAd and mContext. Inherited fields such
 * as mIsTest and mListener are read by the inner wrappers through the enclosing instance.
 */
public class GoogleAd extends AdProxy {
    /**
     * When mIsTest is set, the matching add method uses one of these unit ids in place of every
     * caller id. Each id serves one format only. They are not final, so other code can reassign
     * them before the add methods run.
     */
    public static String AD_ID_BANNER_TEST = "ca-app-pub-3940256099942544/6300978111";
    public static String AD_ID_INTERSTITIAL_TEST = "ca-app-pub-3940256099942544/1033173712";
    public static String AD_ID_NATIVE_TEST = "ca-app-pub-3940256099942544/2247696110";
    public static String AD_ID_REWARDED_TEST = "ca-app-pub-3940256099942544/5224354917";
    public static String AD_ID_REWARDED_INTER_TEST = "ca-app-pub-3940256099942544/5354046379";
    public static String AD_ID_OPEN_TEST = "ca-app-pub-3940256099942544/9257395921";

    public static final String TAG = "GoogleAd";
    public static final String NAME = "Admob";
    /**
     * A rewarded wrapper sets this when its ad opens and clears it when the ad closes. The
     * background callback registered in the constructor reads it.
     */
    public RewardedAdWrapper mShowingRewardedAd = null;
    /**
     * Passed to every SDK load call and used to inflate native layouts, so it must stay valid for
     * as long as the wrappers load ads.
     */
    public Context mContext;

    /**
     * Registers one AppStateManager callback per proxy. onFront does nothing. onBack calls
     * onAdLeftApplication with the open rewarded wrapper's ad type and entrance, but only while
     * such a wrapper is recorded and a listener is set.
     */
    public GoogleAd(Context context) {
        mContext = context;
        AppStateManager.addListener(new AppStateListener.Callback() {
            @Override
            public void onFront() {

            }

            @Override
            public void onBack() {
                if (mShowingRewardedAd != null) {
                    if (mListener != null)
                        mListener.onAdLeftApplication(GoogleAd.this, mShowingRewardedAd.mAdType, mShowingRewardedAd.mEntranceType);
                }
            }
        });
    }

    @Override
    public int getProxyType() {
        // Returns a fixed proxy type code. Its meaning belongs to the callers.
        return 0;
    }

    @Override
    public String getName() {
        return NAME;
    }

    /**
     * The key is neither stored nor used anywhere in this class.
     */
    @Override
    public void setKey(String googleKey) {
        // do nothing
    }

    /**
     * The copy leaves the caller's array untouched when test ids are swapped in, and mOrgAdId
     * keeps each caller id for logging. For example, ids {"a","b"} in test mode give two wrappers
     * that both load AD_ID_BANNER_TEST, with mOrgAdId "a" and "b". A second call for the same
     * entrance replaces the earlier wrappers. An empty array stores an empty wrapper array, and a
     * null array makes Arrays.copyOf throw NullPointerException.
     */
    @Override
    public void addBannerAd(int entranceType, String[] adIds) {
        String[] _ids = Arrays.copyOf(adIds, adIds.length);
        // mIsTest is read when this method runs, so the ids chosen depend on how the flag is set
        // at that moment, not later.
        if (mIsTest) {
            for (int i = 0; i < _ids.length; i++)
                _ids[i] = AD_ID_BANNER_TEST;
        }
        BannerAdWrapper[] wrappers = new BannerAdWrapper[_ids.length];
        for (int i = 0; i < _ids.length; i++) {
            // Each wrapper builds its own AdView in its constructor, so this loop creates one
            // banner view per id.
            wrappers[i] = new BannerAdWrapper(entranceType, _ids[i]);
            wrappers[i].mOrgAdId = adIds[i];
        }
        mBannerMap.put(entranceType, wrappers);
    }

    /**
     * Follows the same copy, substitute and store steps as addBannerAd, storing into
     * mInterstitialMap.
     */
    @Override
    public void addInterstitialAd(int entranceType, String[] adIds) {
        String[] _ids = Arrays.copyOf(adIds, adIds.length);
        if (mIsTest) {
            for (int i = 0; i < _ids.length; i++)
                _ids[i] = AD_ID_INTERSTITIAL_TEST;
        }
        InterstitialAdWrapper[] wrappers = new InterstitialAdWrapper[_ids.length];
        for (int i = 0; i < _ids.length; i++) {
            // Constructing the wrapper also adds a new listener to the processor obtained for this
            // id.
            wrappers[i] = new InterstitialAdWrapper(entranceType, _ids[i]);
            wrappers[i].mOrgAdId = adIds[i];
        }
        mInterstitialMap.put(entranceType, wrappers);
    }

    /**
     * All wrappers of this entrance share adInfo. Only a NativeAdInfo supplies the reload flag and
     * style; any other value leaves both at their defaults.
     */
    @Override
    public void addNativeAd(int entranceType, String[] adIds, AdInfo adInfo) {
        String[] _ids = Arrays.copyOf(adIds, adIds.length);
        if (mIsTest) {
            for (int i = 0; i < _ids.length; i++)
                _ids[i] = AD_ID_NATIVE_TEST;
        }
        NativAdWrapper[] wrappers = new NativAdWrapper[_ids.length];
        for (int i = 0; i < _ids.length; i++) {
            // Each wrapper builds its own AdLoader bound to its possibly substituted id.
            wrappers[i] = new NativAdWrapper(entranceType, _ids[i], adInfo);
            wrappers[i].mOrgAdId = adIds[i];
        }
        mNativeMap.put(entranceType, wrappers);
    }

    /**
     * Open-ad wrappers only prepare their load callback when constructed; nothing is requested
     * until loadAd is called.
     */
    @Override
    public void addOpenAd(int entranceType, String[] adIds) {
        String[] _ids = Arrays.copyOf(adIds, adIds.length);
        if (mIsTest) {
            for (int i = 0; i < _ids.length; i++)
                _ids[i] = AD_ID_OPEN_TEST;
        }
        OpenAdWrapper[] wrappers = new OpenAdWrapper[_ids.length];
        for (int i = 0; i < _ids.length; i++) {
            wrappers[i] = new OpenAdWrapper(entranceType, _ids[i]);
            wrappers[i].mOrgAdId = adIds[i];
        }
        mOpenMap.put(entranceType, wrappers);
    }

    /**
     * Follows the same steps as the other add methods, storing rewarded-interstitial wrappers into
     * mRewardedInterMap.
     */
    @Override
    public void addRewardedInterAd(int entranceType, String[] adIds) {
        String[] _ids = Arrays.copyOf(adIds, adIds.length);
        if (mIsTest) {
            for (int i = 0; i < _ids.length; i++)
                _ids[i] = AD_ID_REWARDED_INTER_TEST;
        }
        RewardedInterAdWrapper[] wrappers = new RewardedInterAdWrapper[_ids.length];
        for (int i = 0; i < _ids.length; i++) {
            wrappers[i] = new RewardedInterAdWrapper(entranceType, _ids[i]);
            wrappers[i].mOrgAdId = adIds[i];
        }
        mRewardedInterMap.put(entranceType, wrappers);
    }

    /**
     * Follows the same steps as the other add methods, storing into mRewardedMap. Each wrapper
     * registers a listener on its processor that also forwards rewards.
     */
    @Override
    public void addRewawrdedAd(int entranceType, String[] adIds) {
        String[] _ids = Arrays.copyOf(adIds, adIds.length);
        if (mIsTest) {
            for (int i = 0; i < _ids.length; i++)
                _ids[i] = AD_ID_REWARDED_TEST;
        }
        RewardedAdWrapper[] wrappers = new RewardedAdWrapper[_ids.length];
        for (int i = 0; i < _ids.length; i++) {
            wrappers[i] = new RewardedAdWrapper(entranceType, _ids[i]);
            wrappers[i].mOrgAdId = adIds[i];
        }
        mRewardedMap.put(entranceType, wrappers);
    }

    /**
     * super.init runs first so base-class setup is done before the SDK starts.
     * MobileAds.initialize is asynchronous and its callback only logs, so this method does not
     * wait for it.
     */
    @Override
    public void init(boolean isTest) {
        super.init(isTest);

        MobileAds.initialize(mContext, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                LogUtil.i(TAG, "onInitializationCompletes");
            }
        });
        // Devices in this list receive test ads even from real unit ids. The configuration is set
        // globally and applies to requests built after this call.
        List<String> testDeviceIds = Arrays.asList("C63575E8CFA3CF71884B0BEA02B6CD1D");
        RequestConfiguration configuration =
                new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
        MobileAds.setRequestConfiguration(configuration);
    }

    /**
     * The lifecycle hooks do nothing, so banner AdViews are not paused, resumed or destroyed
     * through them.
     */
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
     * Reports false for every ad type and entrance.
     */
    @Override
    public boolean needStartActivtyToShowAd(int adType, int entranceType) {
        return false;
    }


    /**
     * Ties one entrance to an interstitial processor. The processor holds loading, showing and ad
     * state; this wrapper turns processor events into mListener calls for its own entrance.
     */
    public class InterstitialAdWrapper extends AdWrapper {
        public IntersitialAdUnitProcessor mAdUnitProcessor;

        public InterstitialAdWrapper(int entranceType, String adID) {
            // Passes ad type code 1, the same code the processor is created with, so the mAdType
            // forwarded to mListener matches the processor's.
            super(1, entranceType, adID);
            mAdUnitProcessor = IntersitialAdUnitProcessor.
                    getIntersitialAdUnitProcessor(mContext, adID);
            // The processor calls every registered listener for each event, so the open and close
            // handlers drop events for other entrances. onAdLoaded is not filtered, so every
            // wrapper on one processor reports the load under its own entrance.
            mAdUnitProcessor.addAdListener(new AdUnitProcessor.AdProcessorListener() {
                @Override
                public void onAdLoaded(int adType) {
                    LogUtil.i(TAG, "InterstitialAd onAdLoaded entranceType=" + entranceType + " adID=" + adID + ", orgAdId" + mOrgAdId);
                    GoogleAd thiz = getProxy();
                    if (mListener != null) {
                        mListener.onAdLoaded(thiz, mAdType, mEntranceType);
                    }
                }

                @Override
                public void onAdOpened(int adType, int type) {
                    if (type != mEntranceType) return;
                    try {
                        LogUtil.i(TAG, "InterstitialAd onAdOpened orgAdId " +
                                            mOrgAdId);
                        if (mListener != null)
                            mListener.onAdOpened(GoogleAd.this, mAdType, mEntranceType);
                        // an opened interstitial also counts as rewarded
                        if (mListener != null)
                            mListener.onRewarded(GoogleAd.this, mAdType, mEntranceType);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAdClosed(int adType, int type) {
                    if (type != mEntranceType) return;

                    try {
                        LogUtil.i(TAG, "InterstitialAd onAdClosed");
                        // The reload starts before the caller hears of the close, so a new request
                        // is already running when onAdClosed arrives. With mEnableAd false the
                        // slot stays empty. The catch keeps an exception from the reload or the
                        // listener from reaching the SDK callback.
                        if (mEnableAd)
                            loadAd();
                        mListener.onAdClosed(GoogleAd.this, mAdType, mEntranceType);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onLeftApplication(int adType, int entranceType) {

                }

                @Override
                public void onRewarded(int adType, int entranceType) {

                }
            });
        }

        final GoogleAd getProxy() {
            return GoogleAd.this;
        }

        @Override
        public void show(Activity activity, ViewGroup parentView) {
            Log.i("ad", "ad show interstitial");
            // Passes this entrance so the processor can tag the later open, close and reward
            // events with it. The processor calls show on whatever ad it holds, so callers check
            // isLoaded first.
            mAdUnitProcessor.show(activity, parentView, mEntranceType);
        }

        @Override
        public void loadAd() {
            // The processor ignores the call while a load is running or when its id is empty, so
            // repeated calls start at most one request at a time.
            mAdUnitProcessor.loadAd();
            LogUtil.d(TAG, "load Interstitial isTest " + mIsTest + "," +
                    "entranceType" + mEntranceType + ", adId " + mAdId);
        }

        @Override
        public boolean isLoaded() {
            // canLoadAd is always true here, so the result comes from the processor.
            if (!canLoadAd()) return false;
            return mAdUnitProcessor.isLoaded();
        }

        @Override
        public void destroy() {
            // Removes the processor through AdUnitProcessor.removeAdUnitProcessor. Other wrappers
            // that obtained the same processor keep their own references to it.
            mAdUnitProcessor.destroy();
            AdUnitProcessor.removeAdUnitProcessor(mAdUnitProcessor);
        }

        @Override
        public boolean canLoadAd() {
            return true;
        }
    }

    /**
     * Holds one loaded InterstitialAd for a unit id and sends its callbacks to every listener in
     * mListeners. A non-null mInterstitialAd means ready, and mIsLoading blocks overlapping
     * requests. mShowingEntrance holds the entrance passed to show until the ad is dismissed or
     * fails to show, then returns to 0.
     */
    public static class IntersitialAdUnitProcessor extends AdUnitProcessor {
        public InterstitialAd mInterstitialAd;
        public boolean mIsLoading;
        public int mShowingEntrance;

        /**
         * Delegates to getAdUnitProcessor with a creator that builds a new processor. The cast
         * requires that whatever is returned for this id is an interstitial processor.
         */
        public static IntersitialAdUnitProcessor getIntersitialAdUnitProcessor(
                Context context,
                String adID) {
            return (IntersitialAdUnitProcessor) getAdUnitProcessor(adID, new AdUnitProcessorCreator() {
                @Override
                public AdUnitProcessor create(String _adID) {
                    return new IntersitialAdUnitProcessor(context, adID);
                }
            });
        }

        /**
         * The constructor is private, so instances come only through the factory. Type code 1
         * matches the wrapper's.
         */
        private IntersitialAdUnitProcessor(Context context, String adID) {
            super(context, adID, 1);
            LogUtil.i(TAG, "IntersitialAdUnitProcessor create adId " + adID);
        }

        @Override
        public boolean isLoaded() {
            return mInterstitialAd != null;
        }

        @Override
        public boolean isLoading() {
            return mIsLoading;
        }

        @Override
        public void loadAd() {
            // On a failed load the flags are reset and no listener is told. Another request starts
            // only when some caller calls loadAd again.
            if (mIsLoading || TextUtils.isEmpty(mAdID)) return;
            mIsLoading = true;
            AdRequest adRequest = new AdRequest.Builder().build();
            InterstitialAd.load(mContext, mAdID,
                    adRequest, new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            mIsLoading = false;
                            mInterstitialAd = null;
                            mShowingEntrance = 0;
                        }

                        @Override
                        public void onAdLoaded(
                                InterstitialAd interstitialAd) {
                            mIsLoading = false;
                            mInterstitialAd = interstitialAd;
                            // The content callback is attached to each loaded ad, because every
                            // successful load returns a new InterstitialAd.
                            mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    // Listeners run before the reference is cleared, so isLoaded()
                                    // still returns true inside their onAdClosed. A reload they
                                    // start is kept, because the new ad arrives in a later
                                    // callback and the clearing below only drops the old one.
                                    for (AdProcessorListener l: mListeners) {
                                        l.onAdClosed(mAdType, mShowingEntrance);
                                    }

                                    mInterstitialAd = null;
                                    mShowingEntrance = 0;
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    // A failed show is reported as a close, so the showing
                                    // wrapper reloads and its caller goes on.
                                    for (AdProcessorListener l: mListeners) {
                                        l.onAdClosed(mAdType, mShowingEntrance);
                                    }
                                    mInterstitialAd = null;
                                    mShowingEntrance = 0;
                                    LogUtil.i(TAG, "IntersitialAdUnitProcessor onAdFailedToShowFullScreenContent " + adError);
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                    for (AdProcessorListener l: mListeners) {
                                        // Open events carry the entrance recorded by show, which
                                        // lets each wrapper keep only its own.
                                        l.onAdOpened(mAdType, mShowingEntrance);
                                    }
                                }

                                @Override
                                public void onAdImpression() {

                                }
                            });

                            // Listeners hear of the load only after the content callback is in
                            // place, so a show they trigger reports its events.
                            for (AdProcessorListener l: mListeners) {
                                l.onAdLoaded(mAdType);
                            }
                        }
                    });
        }

        @Override
        public void show(Activity activity, ViewGroup parentView, int type) {
            // The entrance is recorded before show so the SDK's later callbacks carry it.
            mShowingEntrance = type;
            mInterstitialAd.show(activity);
        }

        @Override
        public void destroy() {

        }
    }

    /**
     * Loads one native ad through an AdLoader, renders it into a newly inflated template layout,
     * and places that layout in the caller's container. With scheduled reload on, each show arms a
     * one-shot timer that reloads the ad while its layout is still on screen.
     */
    public class NativAdWrapper extends AdWrapper {
        public AdLoader mAdLoader;
        public NativeAd mUnifiedNativeAd;
        /**
         * Set once a native ad has been rendered into a template, and cleared at the start of each
         * loadAd.
         */
        public boolean mIsLoaded = false;
        public FrameLayout mAdLayout;
        public TemplateView mTemplateView;
        /**
         * Copied from NativeAdInfo. When true, show arms the reload timer.
         */
        public boolean mScheduleReload;
        public Timer mTimer;
        public NativeAdStyle mNativeAdStyle;
        /**
         * Set by a timer-driven reload and cleared only by the AdListener's onAdLoaded. canShow
         * reads it.
         */
        public boolean mScheduleLoading;

        public NativAdWrapper(int entranceType, String adID, AdInfo adInfo) {
            // Type code 2 is also the code sent to mListener from the AdListener below.
            super(2, entranceType, adID);
            if (adInfo instanceof NativeAdInfo) {
                mScheduleReload = ((NativeAdInfo) adInfo).mScheduleReload;
                mNativeAdStyle = ((NativeAdInfo) adInfo).mAdStyle;
            }
            // Built once with the wrapper's id after any test substitution. loadAd reuses this
            // loader for every request.
            mAdLoader = new AdLoader.Builder(mContext, mAdId)
                        .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                            @Override
                            public void onNativeAdLoaded(NativeAd unifiedNativeAd) {
                                // The previous NativeAd is destroyed before the reference moves to
                                // the new one. Each load inflates a fresh layout, and the next
                                // show places that layout in the container.
                                if (mUnifiedNativeAd != null) {
                                    mUnifiedNativeAd.destroy();
                                }
                                mUnifiedNativeAd = unifiedNativeAd;

                                mAdLayout = (FrameLayout) LayoutInflater.from(getProxy().mContext)
                                        .inflate(R.layout.ad_google_native_layout, null);
                                mTemplateView = mAdLayout
                                        .findViewById(R.id.my_template);
                                // Styles are applied to the template before the ad is set on it.
                                mTemplateView.setStyles(getNativeTemplateStyle());
                                mTemplateView.setNativeAd(unifiedNativeAd);
                                mIsLoaded = true;
                            }
                        })
                        .withAdListener(new AdListener() {
                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                super.onAdFailedToLoad(loadAdError);
                                LogUtil.i(TAG, "native onAdFailedToLoad");
                            }

                            @Override
                            public void onAdOpened() {
                                super.onAdOpened();
                                LogUtil.i(TAG, "native onAdOpened orgAdId " + mOrgAdId);
                                GoogleAd thiz = getProxy();
                                if (mListener != null) {
                                    mListener.onAdOpened(thiz, 2, mEntranceType);
                                }
                            }

                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();
                                LogUtil.i(TAG, "native onAdClosed");
                                GoogleAd thiz = getProxy();
                                if (mListener != null) {
                                    mListener.onAdClosed(thiz, 2, mEntranceType);
                                }
                            }

                            @Override
                            public void onAdClicked() {
                                super.onAdClicked();
                                LogUtil.i(TAG, "native onAdClicked");
                            }

                            @Override
                            public void onAdLoaded() {
                                super.onAdLoaded();
                                LogUtil.i(TAG, "native onAdLoaded orgAdId " + mOrgAdId);
                                GoogleAd thiz = getProxy();
                                if (mListener != null) {
                                    mListener.onAdLoaded(thiz, 2, mEntranceType);
                                }
                                // mScheduleLoading is cleared only after mListener has heard of
                                // the load.
                                mScheduleLoading = false;
                            }
                        }).build();
        }

        /**
         * Builds template styles from mNativeAdStyle when it is set, passing its background,
         * primary, secondary and button fields to the builder in those groups. With no style set,
         * it uses the fixed sizes 12, 9 and 9. Both setNativeAdStyle and each new load call this
         * method.
         */
        private c.c.b.a.a.a_2 getNativeTemplateStyle() {
            c.c.b.a.a.a_2 newStyles = null;
            if (mNativeAdStyle != null) {
                c.c.b.a.a.a_2.a_3 styleBuilder = new c.c.b.a.a.a_2.a_3();
                styleBuilder.b(mNativeAdStyle.mainBackground);
                styleBuilder.b(mNativeAdStyle.primaryTextSize);
                styleBuilder.b(mNativeAdStyle.primaryTextColor);

                styleBuilder.c(mNativeAdStyle.secondaryTextSize);
                styleBuilder.c(mNativeAdStyle.secondaryTextColor);

                styleBuilder.a(mNativeAdStyle.buttonTextSize);
                styleBuilder.a(mNativeAdStyle.buttonTextColor);
                styleBuilder.a(mNativeAdStyle.buttonBackgroundDrawable);

                newStyles = styleBuilder.a();
            } else {
                c.c.b.a.a.a_2.a_3 styleBuilder = new c.c.b.a.a.a_2.a_3();
                styleBuilder.b(12.0F);
                styleBuilder.c(9.0F);

                styleBuilder.a(9.0F);
                newStyles = styleBuilder.a();
            }
            return newStyles;
        }

        final GoogleAd getProxy() {
            return GoogleAd.this;
        }

        private boolean isShown() {
            // On screen here means the layout exists, has a parent and is VISIBLE. The visibility
            // of ancestor views is not checked.
            return (mAdLayout != null) && (mAdLayout.getParent() != null) && (mAdLayout.getVisibility() == View.VISIBLE);
        }

        @Override
        public boolean canShow() {
            // Also reports true while a timer-driven reload is running, even if the base check
            // fails, so the slot stays showable during an in-place refresh.
            return super.canShow() || mScheduleLoading;
        }

        @Override
        public boolean isLoaded() {
            return mIsLoaded;
        }


        @Override
        public void loadAd() {
            // mIsLoaded is cleared before the in-flight check, so a call made during a load still
            // marks the wrapper not loaded until that load renders.
            mIsLoaded = false;
            if (mAdLoader.isLoading()) return;
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdLoader.loadAd(adRequest);
            LogUtil.d(TAG, "load native isTest " + mIsTest + ", adId " + mAdId);

        }

        @Override
        public void setNativeAdStyle(NativeAdStyle nativeAdStyle) {
            // A template that already exists is restyled at once. Otherwise the new style takes
            // effect when the next load inflates a template.
            mNativeAdStyle = nativeAdStyle;
            if (mTemplateView != null)
                mTemplateView.setStyles(getNativeTemplateStyle());
        }

        @Override
        public void show(Activity activity, ViewGroup parentView) {
            // Nothing is shown until a native ad has been rendered, because mAdLayout is created
            // only in onNativeAdLoaded.
            if (mAdLayout != null) {
                try {
                    // Clearing the container first leaves the ad as its only child. If clearing
                    // fails, the failure is logged and the add is still tried.
                    parentView.removeAllViews();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    ViewHelper.setupView(mAdLayout);
                    parentView.addView(mAdLayout);

                    if (mScheduleReload) {
                        try {
                            // Cancelling the previous timer keeps at most one pending reload per
                            // wrapper. The schedule runs once, so a further reload needs another
                            // show.
                            if (mTimer != null)
                                mTimer.cancel();
                            mTimer = new Timer();
                            // getReloadInterval is multiplied by 1000 because Timer delays are in
                            // milliseconds. For example, an interval of 30 schedules the reload
                            // 30000 ms later.
                            mTimer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    // The reload runs on the main thread and only while the
                                    // layout is attached and visible, which avoids loading for an
                                    // ad that is no longer on screen.
                                    AppUtils.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (isShown()) {
                                                // When the loader is busy, mScheduleLoading is left
                                                // unchanged and no request is made.
                                                if (!mAdLoader.isLoading()) {
                                                    mScheduleLoading = true;
                                                    loadAd();
                                                }
                                            }
                                        }
                                    });
                                }
                            }, AdSettings.getInstance().getReloadInterval() * 1000);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Releases nothing; the NativeAd, layout and timer stay held by the wrapper.
         */
        @Override
        public void destroy() {

        }

        @Override
        public boolean canLoadAd() {
            return true;
        }
    }

    /**
     * Holds one standard-size AdView for its id. mIsLoaded tracks whether the last request filled
     * it, and remote configuration values can log or block each load.
     */
    public class BannerAdWrapper extends AdWrapper {
        public AdView mAdView;
        public boolean mIsLoaded = false;

        public BannerAdWrapper(final int type, String adId) {
            // Type code 3 matches the code passed to mListener from the listener below.
            super(3, type, adId);
            mAdView = new AdView(mContext);
            mAdView.setAdSize(AdSize.BANNER);
            mAdView.setAdUnitId(adId);

            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // mIsLoaded is set before mListener is told, so isLoaded() already returns
                    // true inside the listener.
                    mIsLoaded = true;
                    LogUtil.i(TAG, "BannerAd onAdLoaded, orgAdId " + mOrgAdId);
                    GoogleAd thiz = getProxy();

                    if (mListener != null) {
                        mListener.onAdLoaded(thiz, 3, mEntranceType);
                    }
                }

                @Override
                public void onAdFailedToLoad(LoadAdError errorCode) {
                    // A failure only logs. mIsLoaded stays false from loadAd.
                    LogUtil.d(TAG, "BannerAd onAdFailedToLoad errorCode=" + errorCode);
                }

                @Override
                public void onAdOpened() {
                    LogUtil.d(TAG, "BannerAd onAdOpened orgAdId " + mOrgAdId);
                    GoogleAd thiz = getProxy();

                    if (mListener != null) {
                        mListener.onAdOpened(thiz, 3, mEntranceType);
                    }
                }

                @Override
                public void onAdClicked() {
                    GoogleAd thiz = getProxy();

                    if (mListener != null) {
                        mListener.onAdLeftApplication(thiz, 3, mEntranceType);
                    }
                }

                @Override
                public void onAdClosed() {
                    LogUtil.i(TAG, "BannerAd onAdClosed");
                    GoogleAd thiz = getProxy();

                    thiz.mListener.onAdClosed(thiz, 3, mEntranceType);
                }
            });
        }

        final GoogleAd getProxy() {
            return GoogleAd.this;
        }

        @Override
        public void destroy() {
            mAdView.destroy();
        }

        @Override
        public boolean isLoaded() {
            if (!canLoadAd()) return false;
            return mIsLoaded;
        }

        @Override
        public void loadAd() {
            // mIsLoaded is cleared before the guards, so a call that is skipped or blocked still
            // leaves the wrapper reporting not loaded.
            mIsLoaded = false;
            if (mAdView.isLoading() || TextUtils.isEmpty(mAdId)) return;
            LogUtil.d(TAG, "load banner isTest " + mIsTest + ", adId " + mAdId);

            // When this remote value is 0, the load is logged as an analytics event with the
            // probability settings, unit id, current ad rule and test flag; any other value skips
            // the event. For example, an init of 10 and an inc of 5 give prob_init_inc "10_5".
            if (RemoteConfigManager.getInstance().getValue("Ad_UnStat_Admob_Banner") == 0) {
                Bundle bundle = new Bundle();
                bundle.putString("prob_init_inc", AdSettings.getInstance().getProbInit(3, mEntranceType) + "_" + AdSettings.getInstance().getProbInc(3, mEntranceType));
                bundle.putString("ad_id", mAdId);
                String adCfg = AdManager.getInstance().getUpdatedAdRule();
                bundle.putString("ad_config", adCfg);
                bundle.putBoolean("test", mIsTest);
                AnalyticsManager.getInstance().logEvent("admob_banner_load", bundle);
                String debugInfo = ", bundle " + bundle.toString();
                LogUtil.i(TAG, "log event admob_banner_load " +  debugInfo);
            }

            // A remote value of 0 stops the request after the event above, so analytics still
            // records attempts that never reach the SDK.
            if (RemoteConfigManager.getInstance().getValue("Ad_UnBlock_Admob_Banner") == 0) {
                LogUtil.i(TAG, "BannerAd blocked");
                return;
            }
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }

        @Override
        public void show(Activity activity, ViewGroup parentView) {
            // Add the AdView to the view hierarchy.
            if (mAdView != null) {
                try {
                    // The container is emptied so the banner becomes its only child. If emptying
                    // fails, the failure is logged and the view is still added.
                    parentView.removeAllViews();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                LogUtil.i(TAG, "banner show");
                ViewHelper.setupView(mAdView);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams
                        (FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                parentView.addView(mAdView);
            }
        }

        @Override
        public boolean canLoadAd() {
            return true;
        }
    }

    /**
     * Works like the interstitial wrapper for rewarded ads. It also forwards reward events and
     * records itself in mShowingRewardedAd while open, for the proxy's background callback.
     */
    public class RewardedAdWrapper extends AdWrapper {
        public RewardedAdUnitProcessor mAdUnitProcessor;

        public RewardedAdWrapper(int entranceType, String adID) {
            // Type code 0 matches the code the rewarded processor is created with.
            super(0, entranceType, adID);
            mAdUnitProcessor = RewardedAdUnitProcessor.getRewardedAdUnitProcessor(mContext, adID);
            mAdUnitProcessor.addAdListener(new AdUnitProcessor.AdProcessorListener() {
                @Override
                public void onAdLoaded(int adType) {
                    LogUtil.i(TAG, "RewardedAd onAdLoaded entranceType=" + entranceType + " adID=" + adID + ", orgAdId" + mOrgAdId);
                    GoogleAd thiz = getProxy();
                    if (mListener != null) {
                        mListener.onAdLoaded(thiz, mAdType, mEntranceType);
                    }
                }

                @Override
                public void onAdOpened(int adType, int type) {
                    if (type != mEntranceType) return;
                    try {
                        LogUtil.i(TAG, "Rewarded onAdOpened orgAdId " + +mEntranceType +
                                ", orgAdId " + mOrgAdId);

                        // Recording the wrapper when it opens lets the background callback report
                        // leaving the app for this entrance. The close handler clears it before
                        // anything else.
                        mShowingRewardedAd = RewardedAdWrapper.this;
                        if (mListener != null)
                            mListener.onAdOpened(GoogleAd.this, mAdType, mEntranceType);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAdClosed(int adType, int type) {
                    if (type != mEntranceType) return;
                    try {
                        mShowingRewardedAd = null;
                        LogUtil.i(TAG, "InterstitialAd onAdClosed");
                        if (mEnableAd)
                            loadAd();
                        mListener.onAdClosed(GoogleAd.this, mAdType, mEntranceType);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onLeftApplication(int adType, int entranceType) {

                }

                @Override
                public void onRewarded(int adType, int type) {
                    // The log runs before the entrance check, so every wrapper on the processor
                    // logs each reward, but only the matching one forwards it.
                    LogUtil.i(TAG, "onUserEarnedReward type " + mEntranceType);
                    if (type != mEntranceType) return;
                    GoogleAd thiz = getProxy();
                    if (mListener != null) {
                        mListener.onRewarded(thiz, mAdType, mEntranceType);
                    }
                }
            });
        }

        final GoogleAd getProxy() {
            return GoogleAd.this;
        }

        @Override
        public boolean isLoaded() {
            if (!canLoadAd()) return false;
            return mAdUnitProcessor.isLoaded();
        }

        @Override
        public void loadAd() {
            // Unlike the interstitial wrapper, this one makes no request at all when mEnableAd is
            // false.
            if (!mEnableAd) return;
            mAdUnitProcessor.loadAd();
            LogUtil.d(TAG, "load reward isTest " + mIsTest + ", adId " + mAdId);
        }

        @Override
        public void show(Activity activity, ViewGroup parentView) {
            Log.i("ad", "ad show reward");
            mAdUnitProcessor.show(activity, parentView, mEntranceType);
        }

        /**
         * Leaves the processor registered and any loaded ad held.
         */
        @Override
        public void destroy() {

        }

        @Override
        public boolean canLoadAd() {
            return true;
        }
    }

    /**
     * Holds one loaded RewardedAd for a unit id and sends its callbacks, including rewards, to
     * every listener. The flags follow the same rules as in the interstitial processor.
     */
    public static class RewardedAdUnitProcessor extends AdUnitProcessor {
        public RewardedAd mRewardedAd;
        public boolean mIsLoading;
        public int mShowingEntrance;

        public static RewardedAdUnitProcessor getRewardedAdUnitProcessor(
                Context context,
                String adID) {
            return (RewardedAdUnitProcessor) getAdUnitProcessor(adID, new AdUnitProcessorCreator() {
                @Override
                public AdUnitProcessor create(String _adID) {
                    return new RewardedAdUnitProcessor(context, adID);
                }
            });
        }

        private RewardedAdUnitProcessor(Context context, String adID) {
            super(context, adID, 0);
            LogUtil.i(TAG, "RewardedAdUnitProcessor create adId " + adID);
        }

        @Override
        public boolean isLoaded() {
            return mRewardedAd != null;
        }

        @Override
        public boolean isLoading() {
            return mIsLoading;
        }

        @Override
        public void loadAd() {
            // A failed load resets the flags and tells no listener, so another request starts only
            // on a later loadAd call.
            if (mIsLoading || TextUtils.isEmpty(mAdID)) return;
            mIsLoading = true;
            AdRequest adRequest = new AdRequest.Builder().build();
            RewardedAd.load(mContext, mAdID,
                    adRequest, new RewardedAdLoadCallback() {
                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            mIsLoading = false;
                            mRewardedAd = null;
                            mShowingEntrance = 0;
                        }

                        @Override
                        public void onAdLoaded(RewardedAd rewardedAd) {
                            mIsLoading = false;
                            mRewardedAd = rewardedAd;
                            mRewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    // As with interstitials, listeners run before the ad reference
                                    // is cleared, so a reload they start is kept.
                                    for(AdProcessorListener l: mListeners) {
                                        l.onAdClosed(mAdType, mShowingEntrance);
                                    }
                                    mRewardedAd = null;
                                    mShowingEntrance = 0;
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    // A failed show is reported as a close, which reloads.
                                    for (AdProcessorListener l: mListeners) {
                                        l.onAdClosed(mAdType, mShowingEntrance);
                                    }
                                    mRewardedAd = null;
                                    mShowingEntrance = 0;
                                    LogUtil.i(TAG, "IntersitialAdUnitProcessor onAdFailedToShowFullScreenContent " + adError);
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                    for (AdProcessorListener l: mListeners) {
                                        l.onAdOpened(mAdType, mShowingEntrance);
                                    }
                                }

                                @Override
                                public void onAdImpression() {

                                }
                            });

                            for (AdProcessorListener l: mListeners) {
                                l.onAdLoaded(mAdType);
                            }
                        }
                    });
        }

        @Override
        public void show(Activity activity, ViewGroup parentView, int type) {
            mShowingEntrance = type;
            // The reward callback reads mShowingEntrance, which stays set until dismissal or a
            // failed show, so the reward carries the entrance that showed the ad.
            mRewardedAd.show(activity, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(
                                               RewardItem rewardItem) {
                    for (AdProcessorListener l: mListeners) {
                        l.onRewarded(mAdType, mShowingEntrance);
                    }
                }
            });
        }

        @Override
        public void destroy() {

        }
    }

    /**
     * The rewarded-interstitial counterpart of RewardedAdWrapper, with the same forwarding. It
     * does not set mShowingRewardedAd, and its loadAd does not check mEnableAd.
     */
    public class RewardedInterAdWrapper extends AdWrapper {
        public RewardedInterAdUnitProcessor mAdUnitProcessor;

        public RewardedInterAdWrapper(int entranceType, String adID) {
            // Type code 5 matches the code the rewarded-interstitial processor is created with.
            super(5, entranceType, adID);
            mAdUnitProcessor = RewardedInterAdUnitProcessor.
                    getRewardedInterAdUnitProcessor(mContext, adID);
            mAdUnitProcessor.addAdListener(new AdUnitProcessor.AdProcessorListener() {
                @Override
                public void onAdLoaded(int adType) {
                    LogUtil.i(TAG, "RewardedInteAd onAdLoaded entranceType=" + entranceType + " adID=" + adID + ", orgAdId" + mOrgAdId);
                    GoogleAd thiz = getProxy();
                    if (mListener != null) {
                        mListener.onAdLoaded(thiz, mAdType, mEntranceType);
                    }
                }

                @Override
                public void onAdOpened(int adType, int type) {
                    if (type != mEntranceType) return;
                    try {
                        LogUtil.i(TAG, "RewardedInter onAdOpened orgAdId " + mEntranceType +
                                ", orgAdId " + mOrgAdId);
                        if (mListener != null)
                            mListener.onAdOpened(GoogleAd.this, mAdType, mEntranceType);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAdClosed(int adType, int type) {
                    if (type != mEntranceType) return;
                    try {
                        LogUtil.i(TAG, "RewardedInter onAdClosed");
                        if (mEnableAd)
                            loadAd();
                        mListener.onAdClosed(GoogleAd.this, mAdType, mEntranceType);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onLeftApplication(int adType, int entranceType) {

                }

                @Override
                public void onRewarded(int adType, int type) {
                    LogUtil.i(TAG, "onUserEarnedReward type " + mEntranceType);
                    // Events for other entrances sharing the processor are dropped here, after the
                    // log.
                    if (type != mEntranceType) return;
                    GoogleAd thiz = getProxy();
                    if (mListener != null) {
                        mListener.onRewarded(thiz, mAdType, mEntranceType);
                    }
                }
            });
        }

        final GoogleAd getProxy() {
            return GoogleAd.this;
        }

        @Override
        public void show(Activity activity, ViewGroup parentView) {
            Log.i("ad", "ad show RewardedInterAd");
            mAdUnitProcessor.show(activity, parentView, mEntranceType);
        }

        @Override
        public void destroy() {

        }

        @Override
        public boolean canLoadAd() {
            return true;
        }

        @Override
        public boolean isLoaded() {
            if (!canLoadAd()) return false;
            return mAdUnitProcessor.isLoaded();
        }

        @Override
        public void loadAd() {
            // Only the processor's in-flight and empty-id checks limit the request.
            mAdUnitProcessor.loadAd();
            LogUtil.d(TAG, "load rewaredInterAd isTest " + mIsTest + "," +
                    "entranceType" + mEntranceType + ", adId " + mAdId);
        }
    }

    /**
     * Holds one loaded RewardedInterstitialAd for a unit id. It follows the same load, notify and
     * clear sequence as the rewarded processor.
     */
    public static class RewardedInterAdUnitProcessor extends AdUnitProcessor {
        public RewardedInterstitialAd mRewardedInterAd;
        public boolean mIsLoading;
        public int mShowingEntrance;

        public static RewardedInterAdUnitProcessor getRewardedInterAdUnitProcessor(
                Context context,
                String adID) {
            return (RewardedInterAdUnitProcessor) getAdUnitProcessor(adID, new AdUnitProcessorCreator() {
                @Override
                public AdUnitProcessor create(String _adID) {
                    return new RewardedInterAdUnitProcessor(context, adID);
                }
            });
        }

        private RewardedInterAdUnitProcessor(Context context, String adID) {
            super(context, adID, 5);
            LogUtil.i(TAG, "RewardedInterAdUnitProcessor create adId " + adID);
        }

        @Override
        public boolean isLoaded() {
            return mRewardedInterAd != null;
        }

        @Override
        public boolean isLoading() {
            return mIsLoading;
        }

        @Override
        public void loadAd() {
            if (mIsLoading || TextUtils.isEmpty(mAdID)) return;
            mIsLoading = true;
            AdRequest adRequest = new AdRequest.Builder().build();
            RewardedInterstitialAd.load(mContext, mAdID,
                    adRequest, new RewardedInterstitialAdLoadCallback() {
                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            mIsLoading = false;
                            mRewardedInterAd = null;
                            mShowingEntrance = 0;
                        }

                        @Override
                        public void onAdLoaded(RewardedInterstitialAd rewardedInterstitialAd) {
                            mIsLoading = false;
                            mRewardedInterAd = rewardedInterstitialAd;
                            mRewardedInterAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    // Listeners run before the reference is cleared, so a reload
                                    // started in their onAdClosed is not undone.
                                    for(AdProcessorListener l: mListeners) {
                                        l.onAdClosed(mAdType, mShowingEntrance);
                                    }
                                    mRewardedInterAd = null;
                                    mShowingEntrance = 0;
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    for (AdProcessorListener l: mListeners) {
                                        l.onAdClosed(mAdType, mShowingEntrance);
                                    }
                                    mRewardedInterAd = null;
                                    mShowingEntrance = 0;
                                    LogUtil.i(TAG, "RewardedInterAdUnitProcessor onAdFailedToShowFullScreenContent " + adError);
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                    for (AdProcessorListener l: mListeners) {
                                        l.onAdOpened(mAdType, mShowingEntrance);
                                    }
                                }

                                @Override
                                public void onAdImpression() {

                                }
                            });

                            for (AdProcessorListener l: mListeners) {
                                l.onAdLoaded(mAdType);
                            }
                        }
                    });
        }

        @Override
        public void show(Activity activity, ViewGroup parentView, int type) {
            mShowingEntrance = type;
            // mShowingEntrance stays set until dismissal or a failed show, so a reward earned
            // during the show is tagged with the entrance that showed it.
            mRewardedInterAd.show(activity, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(
                        RewardItem rewardItem) {
                    for (AdProcessorListener l: mListeners) {
                        l.onRewarded(mAdType, mShowingEntrance);
                    }
                }
            });
        }

        @Override
        public void destroy() {

        }
    }

    /**
     * Loads app-open ads directly through one reusable callback, without a processor. isLoaded
     * treats a held ad as stale once its age passes a fixed window. The ad is shown full screen
     * one at a time and reloaded after each dismissal.
     */
    public class OpenAdWrapper extends AdWrapper {
        public AppOpenAd mOpenAd;
        /**
         * Set by the SDK's shown callback and cleared on dismissal or a failed show. show refuses
         * to run while it is true.
         */
        public boolean mIsShowingAd;
        public AppOpenAd.AppOpenAdLoadCallback mLoadCallback;
        /**
         * Holds the request time until an ad arrives, then the arrival time. onAdLoaded logs the
         * difference, and isLoaded measures the ad's age from the stored value.
         */
        public long mLoadTimestamp;

        public OpenAdWrapper(int entranceType, String adID) {
            // Type code 4 matches the code this wrapper sends to mListener.
            super(4, entranceType, adID);

            // One callback instance serves every load this wrapper makes.
            mLoadCallback =
                    new AppOpenAd.AppOpenAdLoadCallback() {
                        @Override
                        public void onAdLoaded(final AppOpenAd ad) {
                            LogUtil.i(TAG, "OpenAd onAdLoaded entranceType=" + entranceType + " adID=" + adID + ", orgAdId" + mOrgAdId);
                            GoogleAd thiz = getProxy();

                            LogUtil.i(TAG, "OpenAd load time " + (System.currentTimeMillis() - mLoadTimestamp));

                            // mOpenAd and mLoadTimestamp are set before the listener's onAdLoaded,
                            // so a listener that calls isLoaded() from that callback sees this ad.
                            mOpenAd = ad;
                            mLoadTimestamp = System.currentTimeMillis();
                            if (mListener != null) {
                                mListener.onAdLoaded(thiz, 4, mEntranceType);
                            }
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            Log.d(TAG, "OpenAd onAppOpenAdFailedToLoad errorCode=" + loadAdError.toString()
                                    + " entranceType=" +entranceType + " adID=" + adID);
                        }
                    };
        }

        final GoogleAd getProxy() {
            return GoogleAd.this;
        }

        @Override
        public void show(Activity activity, ViewGroup parentView) {
            Log.i("ad", "ad show openAd");
            if (mIsShowingAd) {
                Log.e("ad", "openAd is Showing");
                return;
            }

            // Each show attaches a new content callback to the current ad.
            FullScreenContentCallback callback =
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // The ad is dropped before the close is reported, so isLoaded() is
                            // false inside the listener. A reload follows, and mIsShowingAd is
                            // cleared last.
                            mOpenAd = null;
                            GoogleAd thiz = getProxy();
                            thiz.mListener.onAdClosed(thiz, 4, mEntranceType);
                            loadAd();
                            mIsShowingAd = false;
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            // A failed show reports a close and drops the ad, but unlike dismissal
                            // it starts no reload.
                            GoogleAd thiz = getProxy();
                            thiz.mListener.onAdClosed(thiz, 4, mEntranceType);
                            mOpenAd = null;
                            mIsShowingAd = false;
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            mIsShowingAd = true;
                        }
                    };
            mOpenAd.setFullScreenContentCallback(callback);
            mOpenAd.show(mActivity);
        }

        @Override
        public void loadAd() {
            // Unlike the processors there is no in-flight check, so every call sends a new
            // request.
            if (TextUtils.isEmpty(mAdId)) return;
            AdRequest adRequest = new AdRequest.Builder().build();
            AppOpenAd.load(
                    mContext, mAdId, adRequest,
                    AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, mLoadCallback);

            LogUtil.d(TAG, "load OpenAd isTest " + mIsTest + "," +
                    "entranceType" + mEntranceType + ", adId " + mAdId);
            // Stamped after the request so the load callback can log how long the load took.
            mLoadTimestamp = System.currentTimeMillis();
        }

        @Override
        public boolean isLoaded() {
            // For example, with an ad arriving at time t, a call at t plus 3 hours returns whether
            // mOpenAd is set, and a call at t plus 5 hours returns false even if it is.
            if (!canLoadAd()) return false;
            // a preloaded ad counts as expired four hours after loading
            if ((System.currentTimeMillis() - mLoadTimestamp) < 14400000L) {
                return mOpenAd != null;
            }
            Log.e(TAG, "OpenAd timeout");
            return false;
        }

        @Override
        public void destroy() {

        }

        @Override
        public boolean canLoadAd() {
            return true;
        }
    }
}
