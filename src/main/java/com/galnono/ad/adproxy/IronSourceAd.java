/*
 * Adapts one ad network to the AdProxy contract for banners (type 3), interstitials (type 1) and
 * rewarded ads (type 0), with one AdWrapper array per entrance type kept in mBannerMap,
 * mInterstitialMap and mRewardedMap. Banner wrappers share a BannerAdUnitProcessor per ad ID; its
 * banner listener updates load flags and passes events to each wrapper's AdProcessorListener,
 * which forwards them to the proxy's mListener. Interstitial and rewarded events come through the
 * two callback objects that init registers, and they credit events to mShowingAdWrappter, the
 * wrapper whose show ran last. init registers nothing until mActivity is set, so setActivity runs
 * init again once mInited is true.
 */
package com.galnono.ad.adproxy;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import common.utils.LogUtil;
import common.utils.ViewUtil;
import common.utils.analytics.Analytics;
import c.e.e.b0;
import c.e.e.h0;
import c.e.e.i0;
import c.e.e.q1.a_2;
import c.e.e.r1.c_2;
import c.e.e.t1.n;
import c.e.e.u1.l;
import c.e.e.u1.s;

import com.galnono.ad.AdInfo;

import java.util.Arrays;

public class IronSourceAd extends AdProxy {
    public static final String NAME = "IronSource";
    public static final String TAG = "IronSourceAd";
    public Context mContext = null;

    /**
     * Holds one banner view per processor and tracks it with two flags: mIsLoading is true between
     * a loadAd call and its result, and mIsLoaded becomes true on the first success.
     * mShowingEntrance records which entrance last showed the banner, so that left-application
     * events can be credited to that entrance.
     */
    public static class BannerAdUnitProcessor extends AdUnitProcessor {
        public i0 mBanner;
        public int mShowingEntrance;
        public boolean mIsLoaded;
        public boolean mIsLoading;
        public Activity mActivity;

        private BannerAdUnitProcessor(Activity activity, final String adID) {
            // 3 is the ad type banners use here, and BannerAdWrapper passes the same value, so the
            // mAdType sent to listeners matches the wrapper's type.
            super(activity, adID, 3);
            mActivity = activity;
            LogUtil.debug(TAG, "BannerAdUnitProcessor create adId " + adID);
            // The banner is bound to the activity this processor was created with, so a processor
            // made for another activity has to be replaced; createBannerLayout does this.
            mBanner = h0.a(mActivity, b0.d);

            mBanner.setBannerListener(new c.e.e.u1.a_2() {
                @Override
                public void onBannerAdLoaded() {
                    //Called after a banner ad has been successfully loaded
                    LogUtil.debug(TAG, "BannerAd onAdLoaded adType " + mAdType);
                    // Both flags change before any listener runs, so a listener that checks
                    // isLoaded during the callback already sees true.
                    mIsLoading = false;
                    mIsLoaded = true;
                    for (AdProcessorListener listener : mListeners)
                        listener.onAdLoaded(mAdType);

                }

                @Override
                public void onBannerAdLoadFailed(c_2 error) {
                    //Called after a banner has attempted to load an ad but failed.
                    LogUtil.debug(TAG, "onBannerAdLoadFailed" + error);
                    // A failure only clears mIsLoading and no listener is told; mIsLoaded stays
                    // false, so the next loadAd call asks again.
                    mIsLoading = false;
                }

                @Override
                public void onBannerAdClicked() {
                    //Called after a banner has been clicked
                }

                @Override
                public void onBannerAdScreenPresented() {
                    //Called when a banner is about to present a full screen content.
                }

                // After full-screen content closes, the entrance drops to 0, so later
                // left-application events carry 0 until show runs again; wrappers whose entrance
                // is not 0 ignore them.
                @Override
                public void onBannerAdScreenDismissed() {
                    //Called after a full screen content has been dismissed
                    mShowingEntrance = 0;
                }

                // Sends the recorded entrance so that each BannerAdWrapper listener can drop
                // events meant for another entrance.
                @Override
                public void onBannerAdLeftApplication() {
                    //Called when a user would be taken out of the application context.
                    for (AdProcessorListener listener : mListeners)
                        listener.onLeftApplication(mAdType, mShowingEntrance);
                }
            });
        }

        /**
         * AdUnitProcessor.getAdUnitProcessor decides whether a cached processor comes back, so the
         * result may be bound to another activity. The creator uses the captured adID and ignores
         * its own id argument.
         */
        public static BannerAdUnitProcessor getBannerAdUnitProcessor(Activity activity, String adID) {
            return (BannerAdUnitProcessor) AdUnitProcessor.getAdUnitProcessor(adID, new AdUnitProcessorCreator() {
                @Override
                public AdUnitProcessor create(String id) {
                    return new BannerAdUnitProcessor(activity, adID);
                }
            });
        }

        public Activity getActivity() {
            return mActivity;
        }

        @Override
        public boolean isLoading() {
            return mIsLoading;
        }

        @Override
        public boolean isLoaded() {
            return mIsLoaded;
        }

        /**
         * Passes the banner to h0.a and resets the recorded entrance to 0.
         */
        @Override
        public void destroy() {
            h0.a(mBanner);
            mShowingEntrance = 0;
        }

        @Override
        public void loadAd() {
            // Once a load has succeeded, later calls do nothing.
            if (mIsLoaded) return;
            mIsLoading = true;

            h0.a(mBanner, mAdID);

        }

        @Override
        public void show(Activity activity, ViewGroup parent, int entranceType) {
            LogUtil.debug(TAG, "banner show");
            // When the banner is already on screen, mShowingEntrance is not updated, so
            // left-application events still go to the entrance that showed it first.
            if (mBanner.isShown()) {
                LogUtil.debug(TAG, "banner is showing");
                return;
            }

            mShowingEntrance = entranceType;
            // A View can have only one parent, so the banner is detached from any earlier
            // container before addView. Otherwise addView would throw IllegalStateException. It
            // goes in at index 0, full width and pinned to the bottom centre. If this step fails,
            // the error is printed and mShowingEntrance keeps the new entrance.
            try {
                parent.removeAllViews();
                ViewUtil.detach(mBanner);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                lp.gravity = Gravity.CENTER | Gravity.BOTTOM;
                parent.addView(mBanner, 0, lp);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Binds itself to the processor for its ad ID each time it is used. mListenedProcessor records
     * which processor instance already has this wrapper's listener, so the listener is not added
     * twice.
     */
    public class BannerAdWrapper extends AdWrapper {
        public BannerAdUnitProcessor mBannerAdUnitProcessor;
        private AdUnitProcessor mListenedProcessor;

        public BannerAdWrapper(int entranceType, String adID) {
            super(3, entranceType, adID);

            // When mActivity is still null this returns at once; isLoaded, loadAd and show each
            // call createBannerLayout again, so the processor gets created once an activity
            // exists.
            createBannerLayout();
        }

        private void createBannerLayout() {
            if (mActivity == null)
                return;

            mBannerAdUnitProcessor = BannerAdUnitProcessor.getBannerAdUnitProcessor(mActivity, mAdId);

            // the cached processor may belong to another activity
            if (mActivity != mBannerAdUnitProcessor.getActivity()) {
                // The processor is removed from the cache before it is destroyed, so the next
                // lookup builds a fresh one for the current activity instead of returning the
                // destroyed one.
                AdUnitProcessor.removeAdUnitProcessor(mBannerAdUnitProcessor);
                mBannerAdUnitProcessor.destroy();
                mBannerAdUnitProcessor = BannerAdUnitProcessor.getBannerAdUnitProcessor(mActivity, mAdId);
                LogUtil.debug(TAG, "createBannerLayout reset BannerAdUnitProcessor");
            }

            // A replacement processor fails this check and gets its own listener. The listener on
            // the old processor stays where it was.
            if (mListenedProcessor == mBannerAdUnitProcessor) return;
            mListenedProcessor = mBannerAdUnitProcessor;
            mBannerAdUnitProcessor.addAdListener(new AdUnitProcessor.AdProcessorListener() {
                @Override
                public void onAdLoaded(int adType) {
                    // Load events are not filtered by entrance, so every wrapper that shares this
                    // processor reports the load under its own entrance type.
                    AdProxy adProxy = IronSourceAd.this;
                    if (adProxy.mListener != null) adProxy.mListener.onAdLoaded(adProxy, adType, mEntranceType);
                }

                @Override
                public void onAdClosed(int adType, int entranceType) {

                }

                @Override
                public void onAdOpened(int adType, int entranceType) {
                    // Opened and left-application events are dropped unless their entrance matches
                    // this wrapper's mEntranceType.
                    if (entranceType != mEntranceType) return;

                    AdProxy adProxy = IronSourceAd.this;
                    if (adProxy.mListener != null) adProxy.mListener.onAdOpened(adProxy, adType, mEntranceType);
                }

                @Override
                public void onLeftApplication(int adType, int entranceType) {
                    if (entranceType != mEntranceType) return;
                    AdProxy adProxy = IronSourceAd.this;
                    if (adProxy.mListener != null)
                        adProxy.mListener.onAdLeftApplication(adProxy, adType, mEntranceType);
                }

                @Override
                public void onRewarded(int adType, int entranceType) {

                }
            });
        }

        @Override
        public boolean canLoadAd() {
            // Banners ignore mEnableAd here, while interstitial and rewarded wrappers return it.
            return true;
        }

        @Override
        public void destroy() {
            // Removing the shared processor from the cache makes a later createBannerLayout for
            // this ad ID get its processor from the cache again.
            if (mBannerAdUnitProcessor != null) {
                AdUnitProcessor.removeAdUnitProcessor(mBannerAdUnitProcessor);
                mBannerAdUnitProcessor.destroy();
            }
        }

        @Override
        public boolean isLoaded() {
            // The wrapper is bound again first, so the answer comes from the processor for the
            // current activity.
            createBannerLayout();

            if (!canLoadAd()) return false;
            if (mBannerAdUnitProcessor != null) return mBannerAdUnitProcessor.isLoaded();
            return false;
        }

        @Override
        public void loadAd() {
            createBannerLayout();
            if (mBannerAdUnitProcessor != null) {
                mBannerAdUnitProcessor.loadAd();
            }
            LogUtil.info(TAG, "load banner isTest " + mIsTest + ", adId " + mAdId);
        }

        @Override
        public void show(Activity activity, ViewGroup parent) {
            createBannerLayout();
            if (mBannerAdUnitProcessor != null) {
                mBannerAdUnitProcessor.show(activity, parent, mEntranceType);
            }
        }
    }

    /**
     * isLoaded and loadAd call h0 with no ad ID, so every interstitial wrapper gets the same
     * answer and makes the same request whatever its mAdId is.
     */
    public class InterstitialAdWrapper extends AdWrapper {

        public InterstitialAdWrapper(int entranceType, String adID) {
            super(1, entranceType, adID);
        }

        @Override
        public boolean canLoadAd() {
            return mEnableAd;
        }

        @Override
        public boolean isLoaded() {
            if (!canLoadAd())
                return false;

            return h0.a();
        }

        @Override
        public void loadAd() {
            h0.c();
            LogUtil.info(TAG, "load Interstitial isTest " + mIsTest + ",entranceType"+ mEntranceType +", adId " + mAdId);
        }

        @Override
        public void show(Activity activity, ViewGroup parent) {
            // When h0.a returns true for this ID, the show is logged as capped and skipped;
            // otherwise it also needs isLoaded and a non-null mActivity.
            if (h0.a(this.mAdId)) {
                LogUtil.warn(TAG, "This Placement capped !"+mEntranceType);
                return;
            }

            if (!isLoaded() || mActivity == null) {
                LogUtil.warn(TAG, "This Placement is not ready!");
                return;
            }
            // Set before the call so that the interstitial callbacks, which read this field,
            // credit the open, close, click and failure to this wrapper's entrance.
            mShowingAdWrappter = this;
            h0.c(mAdId);
        }

        @Override
        public void destroy() {
        }
    }

    /**
     * loadAd only logs, and only when mEnableAd is true. Availability is reported through
     * onRewardedVideoAvailabilityChanged, not from here.
     */
    public class RewardedAdWrapper extends AdWrapper {

        public RewardedAdWrapper(int entranceType, String adID) {
            super(0, entranceType, adID);
        }

        @Override
        public boolean canLoadAd() {
            return mEnableAd;
        }

        @Override
        public boolean isLoaded() {
            if (!canLoadAd())
                return false;
            return h0.b();
        }

        @Override
        public void loadAd() {
            if (!mEnableAd) return;
            
            LogUtil.info(TAG, "load reward isTest " + mIsTest + ", adId " + mAdId);

        }

        @Override
        public void destroy() {
        }

        @Override
        public void show(Activity activity, ViewGroup parent) {
            // When h0.b returns true for this ID, the show is logged as capped and skipped before
            // mShowingAdWrappter is touched.
            if (h0.b(this.mAdId)) {
                LogUtil.warn(TAG,"This Placement capped !"+mEntranceType);
                return;
            }
            mShowingAdWrappter = this;
            LogUtil.debug("ad", "ad show reward");
            h0.d(mAdId);
        }
    }

    /**
     * Interstitials and rewarded ads share one slot, so a later show of either kind replaces the
     * earlier wrapper. Only the rewarded close callback clears it, and only when mListener is set.
     */
    public AdWrapper mShowingAdWrappter = null;

    public IronSourceAd(Context context) {
        super();
        mContext = context;
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public int getProxyType() {
        return 5;
    }

    @Override
    public void init(boolean isTest) {
        // Without an activity only super.init runs. Exceptions are printed and not rethrown, so
        // super.init still runs after a failed registration. In test mode a_2.b is called as well.
        if (mActivity != null) {
            try {
                h0.a(mActivity, mAppAdInfo.mAppID);
                h0.a(mRewardedListener);
                h0.a(mInterstitialListener);
                if (isTest)
                    a_2.b(mActivity);


            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        super.init(isTest);
    }

    @Override
    public void setKey(String key) {
    }

    @Override
    public void setActivity(Activity activity, int requestCode) {
        // Before the first init only super.setActivity runs. After it, the new activity is stored
        // and init runs again so the registrations use it.
        if (mInited) {
            this.mActivity = activity;
            init(mIsTest);
        }

        super.setActivity(activity, requestCode);
    }

    @Override
    public void onResume() {
        // mActivity is passed as it is, even when it is null.
        h0.b(mActivity);
    }


    @Override
    public void onPause() {
        h0.a(mActivity);
    }

    @Override
    public void onDestroy() {
    }


    @Override
    public boolean needStartActivtyToShowAd(int entranceType, int adType) {
        // Each entrance and ad type asks the caller to start an activity before showing.
        return true;
    }

    /**
     * Open, native and rewarded-interstitial registrations are ignored, so those kinds never get
     * wrappers from this proxy.
     */
    @Override
    public void addOpenAd(int entranceType, String[] adID) {
    }

    @Override
    public void addBannerAd(int entranceType, String[] adID) {
        // Builds one wrapper per ID, in the given order, and stores the array under entranceType,
        // replacing any earlier array. For example, entrance 2 with IDs {"x","y"} gives two
        // BannerAdWrappers, both with entrance 2. Each constructor calls createBannerLayout right
        // away.
        String[] mAdID = Arrays.copyOf(adID, adID.length);
        // The array's runtime type is BannerAdWrapper[], so storing any other AdWrapper subclass
        // in it would throw ArrayStoreException.
        AdWrapper[] adWrappers = new BannerAdWrapper[mAdID.length];
        for (int i = 0; i < mAdID.length; i++) {
            adWrappers[i] = new BannerAdWrapper(entranceType, mAdID[i]);
            adWrappers[i].mOrgAdId = adID[i];
        }

        mBannerMap.put(entranceType, adWrappers);
    }

    @Override
    public void addNativeAd(int entranceType, String[] adID, AdInfo adInfo) {
    }

    @Override
    public void addRewardedInterAd(int entranceType, String[] adID) {
    }

    @Override
    public void addInterstitialAd(int entranceType, String[] adID) {
        String[] mAdID = Arrays.copyOf(adID, adID.length);
        AdWrapper[] adWrappers = new InterstitialAdWrapper[mAdID.length];
        for (int i = 0; i < mAdID.length; i++) {
            adWrappers[i] = new InterstitialAdWrapper(entranceType, mAdID[i]);
            adWrappers[i].mOrgAdId = adID[i];
        }

        mInterstitialMap.put(entranceType, adWrappers);
    }

    @Override
    public void addRewawrdedAd(int entranceType, String[] adID) {
        String[] mAdID = Arrays.copyOf(adID, adID.length);
        AdWrapper[] adWrappers = new RewardedAdWrapper[mAdID.length];
        for (int i = 0; i < mAdID.length; i++) {
            adWrappers[i] = new RewardedAdWrapper(entranceType, mAdID[i]);
            adWrappers[i].mOrgAdId = adID[i];
        }
        mRewardedMap.put(entranceType, adWrappers);
    }


    public s mRewardedListener = new s() {

        @Override
        public void onRewardedVideoAdOpened() {
            LogUtil.debug(TAG, "onRewardedVideoAdStarted ");
            // Needs both a listener and a showing wrapper. The type is fixed at 0 rather than
            // taken from the wrapper.
            if (mListener == null)
                return;
            {
                if (mShowingAdWrappter == null)
                    return;
                mListener.onAdOpened(IronSourceAd.this, 0, mShowingAdWrappter.mEntranceType);
            }
        }

        @Override
        public void onRewardedVideoAdClosed() {
            LogUtil.debug(TAG, "onRewardedVideoAdClosed ");

            if (mShowingAdWrappter == null)
                return;

            // Closing notifies the listener, then calls loadAd on whichever wrapper was showing if
            // mEnableAd is set, then clears the slot. All of this is inside the listener check, so
            // without mListener the wrapper stays recorded.
            if (mListener != null) {
                mListener.onAdClosed(IronSourceAd.this, mShowingAdWrappter.mAdType, mShowingAdWrappter.mEntranceType);
                if (mEnableAd)
                    mShowingAdWrappter.loadAd();

                mShowingAdWrappter = null;
            }
        }

        @Override
        public void onRewardedVideoAdStarted() {
        }

        @Override
        public void onRewardedVideoAdEnded() {
        }

        @Override
        public void onRewardedVideoAvailabilityChanged(boolean b) {
            LogUtil.debug(TAG, "onRewardedVideoAvailabilityChanged " + b);
            if (mListener == null)
                return;

            // b is only logged; each entrance key in mRewardedMap gets onAdLoaded with type 0
            // whether b is true or false.
            for (int entrance : mRewardedMap.keySet()) {
                mListener.onAdLoaded(IronSourceAd.this, 0, entrance);
            }
            //Indicates whether there is an available ad.
            //This value can change to true when there is an available ad,
            //or change to false when there isn’t an available ad
        }

        @Override
        public void onRewardedVideoAdShowFailed(c_2 error) {
            //The rewarded video ad was failed to show.
            LogUtil.debug(TAG, "onRewardedVideoAdShowFailed " + error);

            if (mShowingAdWrappter == null)
                return;

            // Logs an analytics event whose ad_unit is "type_entrance", so a rewarded wrapper at
            // entrance 2 gives "0_2", and whose error_code is the integer error.a() returns. The
            // slot is not cleared and mListener is not called.
            Bundle bundle = new Bundle();
            bundle.putString("ad_unit", mShowingAdWrappter.mAdType + "_" + mShowingAdWrappter.mEntranceType);
            bundle.putInt("error_code", error.a());

            Analytics.getInstance().logEvent("admodule_ad_ir_show_error", bundle);
        }

        @Override
        public void onRewardedVideoAdClicked(n placement) {
            // A click is sent to the listener as leaving the application, with the showing
            // wrapper's type and entrance.
            if (mShowingAdWrappter == null)
                return;

            if (mListener != null) {
                mListener.onAdLeftApplication(IronSourceAd.this, mShowingAdWrappter.mAdType, mShowingAdWrappter.mEntranceType);
            }
        }

        @Override
        public void onRewardedVideoAdRewarded(n placement) {
            LogUtil.debug(TAG, "onRewardedVideoAdRewarded " + placement);
            if (mShowingAdWrappter == null)
                return;

            // The reward uses the showing wrapper's own mAdType, which is not always 0, because
            // the slot is shared with interstitials.
            if (mListener != null)
                mListener.onRewarded(IronSourceAd.this, mShowingAdWrappter.mAdType, mShowingAdWrappter.mEntranceType);
        }
    };

    public l mInterstitialListener = new l() {
        @Override
        public void onInterstitialAdReady() {
            LogUtil.debug(TAG, "onInterstitialAdReady ");
            if (mListener == null)
                return;
            // Ad type 1 is reported for every entrance key in mInterstitialMap.
            for (int entrance : mInterstitialMap.keySet()) {
                mListener.onAdLoaded(IronSourceAd.this, 1, entrance);
            }
        }

        // A load failure is only logged: no retry starts here and no listener is told.
        @Override
        public void onInterstitialAdLoadFailed(c_2 error) {
            LogUtil.debug(TAG, "onInterstitialAdLoadFailed " + error);

        }

        @Override
        public void onInterstitialAdOpened() {
            LogUtil.debug(TAG, "onInterstitialAdOpened ");
            if (mListener == null)
                return;

            {
                if (mShowingAdWrappter == null)
                    return;
                // Opening an interstitial reports an open and then a reward, both with type 1, so
                // the listener is credited with a reward for every interstitial that opens.
                mListener.onAdOpened(IronSourceAd.this, 1, mShowingAdWrappter.mEntranceType);

                mListener.onRewarded(IronSourceAd.this, 1, mShowingAdWrappter.mEntranceType);
            }
        }

        @Override
        public void onInterstitialAdClosed() {
            LogUtil.debug(TAG, "onInterstitialAdClosed ");
            if (mListener == null)
                return;

            // The close goes to the listener only when a wrapper is recorded, and the slot is left
            // set. The h0.c() call below still runs without a wrapper, but not when mListener is
            // null.
            if (mShowingAdWrappter != null)
                mListener.onAdClosed(IronSourceAd.this, 1, mShowingAdWrappter.mEntranceType);

            // Preloading next ad.
            h0.c();
        }

        @Override
        public void onInterstitialAdShowSucceeded() {
            LogUtil.debug(TAG, "onInterstitialAdShowSucceeded ");
        }

        @Override
        public void onInterstitialAdShowFailed(c_2 error) {
            LogUtil.debug(TAG, "onInterstitialAdShowFailed " + error);

            if (mShowingAdWrappter == null)
                return;

            Bundle bundle = new Bundle();
            // Uses the same event as the rewarded show failure; an interstitial at entrance 3
            // gives ad_unit "1_3".
            bundle.putString("ad_unit", mShowingAdWrappter.mAdType + "_" + mShowingAdWrappter.mEntranceType);
            bundle.putInt("error_code", error.a());

            Analytics.getInstance().logEvent("admodule_ad_ir_show_error", bundle);

        }

        @Override
        public void onInterstitialAdClicked() {
            LogUtil.debug(TAG, "onInterstitialAdClicked ");
            // Clicks with no recorded wrapper are dropped; otherwise the click is reported as
            // leaving the application.
            if (mShowingAdWrappter == null)
                return;

            if (mListener != null) {
                mListener.onAdLeftApplication(IronSourceAd.this, mShowingAdWrappter.mAdType, mShowingAdWrappter.mEntranceType);
            }
        }
    };
}
