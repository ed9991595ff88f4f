/*
 * Adapts the Unity Ads SDK to the AdProxy contract. Each add method stores one wrapper per ad id
 * under an entrance id, using type codes 0 for rewarded, 1 for interstitial, 2 for native and 3
 * for banner. Banner and native wrappers own a BannerView that reports loads through its own
 * listener. Rewarded and interstitial wrappers call UnityAds load and show, and record themselves
 * in mShowingAdWrappter. The one SDK listener, registered in init, then sends start, click and
 * finish events to that wrapper's entrance.
 */
package com.galnono.ad.adproxy;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import common.util.BannerHelper;
import common.util.LogUtil;

import com.galnono.ad.AdInfo;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.mediation.IUnityAdsExtendedListener;
import com.unity3d.services.banners.BannerErrorInfo;
import com.unity3d.services.banners.BannerView;
import com.unity3d.services.banners.UnityBannerSize;

import java.util.Set;

public class UnityAd extends AdProxy {


    public static final String TAG = "UnityAd";

    public static final String NAME = "Unity";

    public static final String INTERSTITIAL = "video";
    public static final String REWARDED = "rewardedVideo";
    public static final String BANNER = "Banner";
    /**
     * Holds the same string as BANNER.
     */
    public static final String NATIVE = "Banner";


    /**
     * Set by the rewarded and interstitial show methods just before UnityAds.show, and read by the
     * SDK listener to find the entrance and type. It is cleared in onUnityAdsFinish. Only one
     * wrapper is tracked, so a second show before a finish overwrites the first.
     */
    public AdWrapper mShowingAdWrappter;

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public int getProxyType() {
        return 2;
    }


    public UnityAd(Activity a) {
        super();
        mActivity = a;
    }


    @Override
    public void addBannerAd(int entranceId, String[] adId) {
        // Builds one wrapper per ad id, in the given order. An empty array stores an empty array,
        // and put replaces any wrappers already stored under this entrance.
        BannerAdWrapper[] ads = new BannerAdWrapper[adId.length];
        for (int i = 0; i < adId.length; i++)
            ads[i] = new BannerAdWrapper(entranceId, adId[i]); // AdId
        mBannerMap.put(entranceId, ads);
    }

    @Override
    public void addInterstitialAd(int entranceId, String[] adId) {
        InterstitialAdWrapper[] ads = new InterstitialAdWrapper[adId.length];
        for (int i = 0; i < adId.length; i++)
            ads[i] = new InterstitialAdWrapper(entranceId, adId[i]); // AdId
        mInterstitialMap.put(entranceId, ads);
    }

    @Override
    public void addOpenAd(int entranceId, String[] adId) {

    }

    @Override
    public void addNativeAd(int entranceId, String[] adId, AdInfo ai) {
        // Native entries reuse the banner machinery through NativAdWrapper, so they load and show
        // as BannerViews.
        NativAdWrapper[] ads = new NativAdWrapper[adId.length];
        for (int i = 0; i < adId.length; i++)
            ads[i] = new NativAdWrapper(entranceId, adId[i]); // AdId
        mNativeMap.put(entranceId, ads);
    }

    @Override
    public void addRewawrdedAd(int entranceId, String[] adId) {
        RewardedAdWrapper[] ads = new RewardedAdWrapper[adId.length];
        for (int i = 0; i < adId.length; i++)
            ads[i] = new RewardedAdWrapper(entranceId, adId[i]); // AdId
        mRewardedMap.put(entranceId, ads);
    }

    @Override
    public void addRewardedInterAd(int entranceId, String[] adId) {

    }

    public class BannerAdWrapper extends AdWrapper {
        public BannerView mBannerView;
        public boolean mIsLoaded;

        public BannerAdWrapper(int entranceType, String adId) {
            // Creates the view at once when an activity is present. If mActivity is still null,
            // creation is retried in loadAd and show.
            super(3, entranceType, adId);
            createBannerView();
        }

        private void createBannerView() {
            LogUtil.debug(TAG, "BannerAdWrapper createBannerView " + mActivity);
            if (mActivity == null)
                return;

            mBannerView = new BannerView(mActivity, mAdId, UnityBannerSize.getDynamicSize(mActivity));
            mBannerView.setListener(new BannerView.IListener() {
                @Override
                public void onBannerLoaded(BannerView bannerView) {
                    LogUtil.debug(TAG, "BannerAd onAdLoaded entranceId " + mEntranceType + ", adType " + mAdType);
                    // Reports only when the callback's view is the one this wrapper currently
                    // holds.
                    if (bannerView != mBannerView)
                        return;
                    // Once set, mIsLoaded is never cleared in this class, so isLoaded then depends
                    // on UnityAds.isReady alone.
                    mIsLoaded = true;
                    final BannerAdWrapper wrapper = BannerAdWrapper.this;
                    UnityAd owner = getOwner();
                    if (owner.mListener != null) {
                        // The wrapper fields are read at event time, so a NativAdWrapper reports
                        // type 2 here, not 3.
                        owner.mListener.onAdLoaded(owner, wrapper.mAdType, wrapper.mEntranceType);
                    }
                }

                @Override
                public void onBannerFailedToLoad(BannerView bannerView, BannerErrorInfo bannerErrorInfo) {
                    // A failure is only logged: mIsLoaded stays as it was and no listener is told.
                    LogUtil.debug(TAG, "onBannerFailedToLoad entranceId " + mEntranceType + ", info " + bannerErrorInfo.errorMessage);
                }

                @Override
                public void onBannerClick(BannerView bannerView) {
                }

                @Override
                public void onBannerLeftApplication(BannerView bannerView) {
                    final BannerAdWrapper wrapper = BannerAdWrapper.this;
                    UnityAd owner = getOwner();
                    if (owner.mListener != null) {
                        // Leaving the app for a banner is reported with the banner's own type and
                        // entrance.
                        owner.mListener.onAdLeftApplication(owner, wrapper.mAdType, wrapper.mEntranceType);
                    }
                }
            });
        }


        @Override
        public void destroy() {
            if (mBannerView != null) {
                mBannerView.destroy();
            }
        }

        @Override
        public boolean isLoaded() {
            // Both the SDK's readiness for this placement and a prior onBannerLoaded for this view
            // are required.
            return UnityAds.isReady(mAdId) && mIsLoaded;
        }

        @Override
        public void loadAd() {
            // Covers the case where the wrapper was built before an activity was available.
            if (mBannerView == null)
                createBannerView();
            if (mBannerView != null) {
                mBannerView.load();
            }
        }

        @Override
        public void show(Activity activity, ViewGroup container) {
            if (mBannerView == null)
                createBannerView();
            if (mBannerView != null) {
                try {
                    // Clears the container so the banner is its only child. Exceptions here are
                    // printed and the show carries on.
                    container.removeAllViews();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                LogUtil.debug(TAG, "banner show");
                BannerHelper.prepare(mBannerView);
                // Wrap-content size, pinned to the bottom centre of the container.
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;

                container.addView(mBannerView, lp);
            }
        }

        @Override
        public boolean canLoadAd() {
            return true;
        }

        private UnityAd getOwner() {
            return UnityAd.this;
        }
    }

    public class NativAdWrapper extends BannerAdWrapper {
        public NativAdWrapper(int entranceType, String adId) {
            super(entranceType, adId);
            // Overrides the type after the banner constructor has set it to 3.
            mAdType = 2;
        }
    }


    public class RewardedAdWrapper extends AdWrapper {

        @Override
        public boolean isLoaded() {
            return UnityAds.isReady(mAdId);
        }

        @Override
        public void loadAd() {
            // Readiness comes back asynchronously through onUnityAdsReady on the shared listener.
            UnityAds.load(mAdId);
        }

        @Override
        public void show(Activity activity, ViewGroup container) {
            // Uses the proxy's mActivity rather than the activity argument. The wrapper records
            // itself before show so that onUnityAdsStart can resolve the entrance.
            if (UnityAds.isReady(mAdId) && mActivity != null) {
                mShowingAdWrappter = this;
                UnityAds.show(mActivity, mAdId);
            } else {
                // When not ready, nothing is shown and no listener callback is made.
                LogUtil.info(TAG, "This Placement is not ready!");
            }
        }

        public RewardedAdWrapper(int entranceType, String adId) {
            super(0, entranceType, adId);
        }

        @Override
        public boolean canLoadAd() {
            return true;
        }

        @Override
        public void destroy() {
        }
    }

    @Override
    public void init(boolean isTest) {
        LogUtil.info(TAG, "on enable enter");
        super.init(isTest);
        // Without an activity, the SDK is neither initialized nor given the listener, so no Unity
        // callbacks arrive until init runs again.
        if (mActivity == null)
            return;
        try {
            // The app id from mAppAdInfo serves as the SDK game id. SDK exceptions are printed
            // rather than thrown to the caller.
            UnityAds.initialize(mActivity, mAppAdInfo.mAppID, mIsTest);
            UnityAds.addListener(mUnityAdsListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setKey(String key) {
    }

    @Override
    public void setActivity(Activity a, int id) {
        // init runs before super.setActivity, so it sees whatever mActivity held before this call.
        if (mInited) {
            init(mIsTest);
        }
        super.setActivity(a, id);
    }

    public class InterstitialAdWrapper extends AdWrapper {
        public InterstitialAdWrapper(int entranceType, String adId) {
            super(1, entranceType, adId);
        }

        @Override
        public boolean isLoaded() {
            // canLoadAd returns true here, so the result rests on UnityAds.isReady.
            if (!canLoadAd())
                return false;
            return UnityAds.isReady(mAdId);
        }

        @Override
        public void loadAd() {
            UnityAds.load(mAdId);
            LogUtil.verbose(TAG, "load Interstitial isTest " + mIsTest + ",entranceType" + mEntranceType + ", adId " + mAdId);
        }

        @Override
        public void show(Activity activity, ViewGroup container) {
            if (UnityAds.isReady(mAdId) && mActivity != null) {
                mShowingAdWrappter = this;
                UnityAds.show(mActivity, mAdId);
            } else {
                LogUtil.info(TAG, "This Placement is not ready!");
            }
        }

        @Override
        public boolean canLoadAd() {
            return true;
        }

        @Override
        public void destroy() {
        }
    }

    @Override
    public boolean needStartActivtyToShowAd(int adType, int entranceId) {
        // Unity ads are always reported as needing an activity to be shown.
        return true;
    }

    @Override
    public void onResume() {
    }

    /**
     * One listener is shared by every rewarded and interstitial wrapper. Placements are matched
     * case-insensitively against the REWARDED and INTERSTITIAL names, not against each wrapper's
     * ad id.
     */
    public IUnityAdsListener mUnityAdsListener = new IUnityAdsExtendedListener() {
        @Override
        public void onUnityAdsPlacementStateChanged(String s, UnityAds.PlacementState placementState, UnityAds.PlacementState t1) {

        }

        @Override
        public void onUnityAdsReady(String placementId) {
            LogUtil.debug(TAG, "onUnityAdsReady " + placementId);
            Log.i("ad", "ad ready");
            if (mListener == null)
                return;
            // One ready placement fans out to every entrance of that kind. For example, if
            // rewarded entrances 5 and 7 exist, "rewardedVideo" becoming ready sends
            // onAdLoaded(type 0) for both 5 and 7. Other placement names send nothing.
            if (placementId.equalsIgnoreCase(REWARDED)) {
                Set<Integer> set = mRewardedMap.keySet();
                for (Integer id : set) {
                    mListener.onAdLoaded(UnityAd.this, 0, id);
                }
            } else if (placementId.equalsIgnoreCase(INTERSTITIAL)) {
                Set<Integer> set = mInterstitialMap.keySet();
                for (Integer id : set) {
                    mListener.onAdLoaded(UnityAd.this, 1, id);
                }
            }
        }

        @Override
        public void onUnityAdsStart(String placementId) {
            LogUtil.debug(TAG, "onUnityAdsStart " + placementId);
            if (mListener == null)
                return;
            Log.i("ad", "ad start");
            // The type comes from the placement name, while the entrance comes from the wrapper
            // that last called show.
            if (placementId.equalsIgnoreCase(REWARDED)) {
                if (mShowingAdWrappter != null) {
                    mListener.onAdOpened(UnityAd.this, 0, mShowingAdWrappter.mEntranceType);
                }
            } else if (placementId.equalsIgnoreCase(INTERSTITIAL)) {
                if (mShowingAdWrappter != null) {
                    mListener.onAdOpened(UnityAd.this, 1, mShowingAdWrappter.mEntranceType);
                }
            }
        }

        @Override
        public void onUnityAdsClick(String placementId) {
            // A click on any placement is reported as leaving the application, using the showing
            // wrapper's type and entrance.
            if (mShowingAdWrappter != null) {
                if (mListener != null) {
                    mListener.onAdLeftApplication(UnityAd.this, mShowingAdWrappter.mAdType, mShowingAdWrappter.mEntranceType);
                }
            }
        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
            LogUtil.debug(TAG, "onUnityAdsError " + s);

        }

        @Override
        public void onUnityAdsFinish(String placementId, UnityAds.FinishState state) {
            if (mShowingAdWrappter != null) {
                LogUtil.debug(TAG, "onUnityAdsFinish " + placementId + ", " + state + ", ettype " + mShowingAdWrappter.mEntranceType);
            }
            // COMPLETED and SKIPPED both lead to onRewarded, while ERROR does not. The showing
            // wrapper's own type is passed, so an interstitial finish reports type 1.
            if (state == UnityAds.FinishState.COMPLETED) {
                if (mShowingAdWrappter != null) {
                    if (mListener != null) {
                        mListener.onRewarded(UnityAd.this, mShowingAdWrappter.mAdType, mShowingAdWrappter.mEntranceType);
                    }
                }
            } else if (state == UnityAds.FinishState.SKIPPED) {
                if (mShowingAdWrappter != null) {
                    if (mListener != null) {
                        mListener.onRewarded(UnityAd.this, mShowingAdWrappter.mAdType, mShowingAdWrappter.mEntranceType);
                    }
                }
            } else if (state == UnityAds.FinishState.ERROR) {
            }
            // The order is close first, then an optional reload when mEnableAd is set, then the
            // record is cleared. Clearing happens only inside the mListener check, so with no
            // listener the wrapper stays recorded.
            if (mShowingAdWrappter != null) {
                if (mListener != null) {
                    mListener.onAdClosed(UnityAd.this, mShowingAdWrappter.mAdType, mShowingAdWrappter.mEntranceType);
                    if (mEnableAd) {
                        mShowingAdWrappter.loadAd();
                    }
                    mShowingAdWrappter = null;
                }
            }
        }
    };


    /**
     * Pause, resume and destroy make no SDK calls here. Banner views are released only through
     * each wrapper's destroy.
     */
    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {
    }
}
