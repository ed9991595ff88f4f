/*
 * Adapts the Pangle (PAG) SDK to the app's AdProxy interface for rewarded, interstitial, banner
 * and app-open ads. The register methods turn each entrance type's id list into an array of
 * entries. Each entry answers isLoaded, load and show for its format and reports events to the
 * adapter's listener, tagged with the entry's entrance type. Rewarded and interstitial entries
 * delegate to processor objects obtained per unit id through AdSource; a processor holds the SDK
 * ad, a loading flag and the entrance type of the show in progress, and fans SDK callbacks out to
 * its AdSourceListeners. Banner and app-open entries hold their SDK ad directly, and no load
 * starts until init's SDK callback has set the static sdkReady flag.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAd;
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAdInteractionListener;
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAdLoadListener;
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerRequest;
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerSize;
import com.bytedance.sdk.openadsdk.api.init.PAGConfig;
import com.bytedance.sdk.openadsdk.api.init.PAGSdk;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAd;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdInteractionListener;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdLoadListener;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialRequest;
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAd;
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAdInteractionListener;
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAdLoadListener;
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenRequest;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardItem;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAd;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdInteractionListener;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdLoadListener;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedRequest;
import com.galnono.AdUtils;

import ad.clickguard.AdLog;
import app.ad.AdEntry;

public class PangleAdapter extends AdProxy {

    /**
     * Rewarded unit with type code 0. It holds no SDK ad itself: it forwards load, show and state
     * queries to a RewardedUnitProcessor for its unit id, and turns the processor's callbacks into
     * listener events for this entrance type.
     */
    public class RewardedEntry extends AdUnit {
        public RewardedUnitProcessor processor;

        public RewardedEntry(int entranceType, String unitId) {
            super(0, entranceType, unitId);
            processor = RewardedUnitProcessor.obtain(PangleAdapter.this.context, unitId);
            // Processor callbacks carry the entrance type stored by the last show(). Every handler
            // here except onAdLoaded acts only when that value equals this entry's entranceType.
            processor.addListener(new AdSource.AdSourceListener() {
                @Override
                public void onShowFailed(int adType, int adID) {
                    if (adID == entranceType) {
                        if (listener != null) {
                            listener.onAdFailed(PangleAdapter.this, adType, entranceType);
                        }
                    }
                }

                @Override
                public void onClosed(int adType, int adID) {

                    try {
                        if (adID == entranceType) {

                            AdLog.logError("PangleAd", "Rewarded onAdClosed " + entranceType);
                            listener.onAdClosed(PangleAdapter.this, adType, entranceType);
                            // When this runs, the processor has already cleared rewardedAd and is
                            // not loading. The load() below therefore issues a fresh request, so
                            // an ad is on hand for the next show. The reload is skipped while the
                            // adapter is disabled.
                            if (PangleAdapter.this.enabled) {
                                RewardedEntry.this.load();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onRewarded(int adType, int adID) {
                    if (adID == entranceType) {

                        AdLog.logError("PangleAd", "Rewarded onRewarded type " + entranceType);

                        if (listener != null) {
                            listener.onAdRewarded(PangleAdapter.this, adType, entranceType);
                        }
                    }
                }

                @Override
                public void onImpression(int adType, int adID) {
                    if (adID == entranceType) {

                        AdLog.logError("PangleAd", "Rewarded onAdImpression");

                        if (listener != null) {
                            listener.onAdImpression(PangleAdapter.this, adType, entranceType);
                        }
                    }
                }

                // onAdLoaded carries no entrance type, so unlike the other handlers it fires on
                // every load completion of the processor, whichever entry asked for the load.
                @Override
                public void onAdLoaded(int adType) {
                    AdLog.logError("PangleAd", "RewardedAd onAdLoaded entranceType=" + entranceType + " adID=" + unitId + ", orgAdId" + label);
                    if (listener != null) {
                        listener.onAdLoaded(PangleAdapter.this, adType, entranceType);
                    }
                }

                @Override
                public void onOpened(int adType, int adID) {

                    try {
                        if (adID == entranceType) {

                            AdLog.logError("PangleAd", "Rewarded onAdOpened " + entranceType + ", orgAdId " + label);
                            if (listener != null) {
                                listener.onAdShown(PangleAdapter.this, adType, entranceType);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onClicked(int adType, int adID) {
                    try {
                        if (adID == entranceType) {

                            AdLog.logError("PangleAd", "Rewarded onLeftApplication type " + entranceType);

                            if (listener != null) {
                                listener.onAdClicked(PangleAdapter.this, adType, entranceType);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public boolean isLoaded() {
            // isEnabled returns true here, so the result is just whether the processor currently
            // holds a rewarded ad.
            if (!isEnabled()) {
                return false;
            }

            return processor.isLoaded();
        }

        @Override
        public boolean isReady() {
            // Ready also requires the processor to be idle. Idle means no show has stored a
            // non-zero entrance type that a dismissal or load error has not yet reset.
            return super.isReady() && processor.isIdle();
        }

        @Override
        public void load() {
            // Skips loading while the adapter is disabled. The processor applies its own checks
            // for SDK readiness, a request already in flight and an empty unit id.
            if (!PangleAdapter.this.enabled) {
                return;
            }

            processor.load();

            AdLog.logDebug("PangleAd", "load reward isTest " + testMode + ", adId " + adId);
        }

        @Override
        public void show(Activity activity, ViewGroup parent) {

            Log.i("ad", "ad show reward");

            // Passes entranceType so the processor tags this show's callbacks with it. The
            // processor dereferences its ad directly, so callers check isLoaded first.
            processor.show(activity, parent, entranceType);
        }

        public boolean isEnabled() {
            return true;
        }

    }


    /**
     * Interstitial counterpart of RewardedEntry with type code 1. It is built the same way, around
     * an InterstitialUnitProcessor, and uses the same entrance-type filtering in its handlers.
     */
    public class InterstitialEntry extends AdUnit {
        public InterstitialUnitProcessor processor;

        public InterstitialEntry(int entranceType, String unitId) {
            super(1, entranceType, unitId);
            processor = InterstitialUnitProcessor.obtain(PangleAdapter.this.context, unitId);
            processor.addListener(new AdSource.AdSourceListener() {
                @Override
                public void onShowFailed(int adType, int adID) {

                    if (adID == entranceType) {
                        if (listener != null) {
                            listener.onAdFailed(PangleAdapter.this, adType, entranceType);
                        }
                    }


                }

                @Override
                public void onClosed(int adType, int adID) {

                    try {
                        if (adID == entranceType) {

                            AdLog.logError("PangleAd", "InterstitialAd onAdClosed");
                            listener.onAdClosed(PangleAdapter.this, adType, entranceType);
                            // The processor has cleared its ad before calling onClosed, so this
                            // reload can start a new request right away. It runs only while the
                            // adapter is enabled.
                            if (PangleAdapter.this.enabled) {
                                InterstitialEntry.this.load();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onRewarded(int adType, int adID) {

                }

                @Override
                public void onImpression(int adType, int adID) {

                    try {
                        if (adID == entranceType) {

                            AdLog.logError("PangleAd", "InterstitialAd onAdImpression " + adID);

                            if (listener != null) {
                                // Each impression is forwarded twice, first as an impression and
                                // then as a reward, both for this entrance type.
                                listener.onAdImpression(PangleAdapter.this, adType, entranceType);
                                listener.onAdRewarded(PangleAdapter.this, adType, entranceType);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAdLoaded(int adType) {
                    try {
                        AdLog.logError("PangleAd", "InterstitialAd onAdLoaded entranceType=" + entranceType + " adID=" + unitId + ", orgAdId" + label);
                        if (listener != null) {
                            listener.onAdLoaded(PangleAdapter.this, adType, entranceType);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onOpened(int adType, int adID) {

                    try {
                        if (adID == entranceType) {

                            AdLog.logError("PangleAd", "InterstitialAd onAdOpened orgAdId " + label + ", entranceType " + adID);
                            if (listener != null) {
                                listener.onAdShown(PangleAdapter.this, adType, entranceType);
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onClicked(int adType, int adID) {

                    try {
                        if (adID == entranceType) {

                            AdLog.logError("PangleAd", "InterstitialAd onLeftApplication orgAdId " + label + ", entranceType " + adID);

                            if (listener != null) {
                                listener.onAdClicked(PangleAdapter.this, adType, entranceType);
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });

        }

        @Override
        public boolean isLoaded() {
            // isEnabled returns true, so this reports whether the shared processor holds an
            // interstitial.
            if (!isEnabled()) {
                return false;
            }

            return processor.isLoaded();
        }

        @Override
        public boolean isReady() {
            return super.isReady() && processor.isIdle();
        }

        @Override
        public void load() {

            // There is no check of the adapter's enabled flag here; only the processor's guards
            // apply.
            processor.load();

            AdLog.logDebug("PangleAd", "load Interstitial isTest " + testMode + ",entranceType" + entranceType + ", adId " + adId);
        }

        @Override
        public void show(Activity activity, ViewGroup parent) {

            AdLog.logError("ad", "ad show interstitial");

            processor.show(activity, parent, entranceType);
        }

        public boolean isEnabled() {
            return true;
        }

    }

    /**
     * Holds one PAG interstitial for a unit id and broadcasts its events to every AdSourceListener
     * added to it. Its state runs in a cycle: load() sets loading, success stores the ad, show()
     * stores the caller's entrance type, and dismissal clears the ad and resets the entrance type
     * to 0.
     */
    public static class InterstitialUnitProcessor extends AdSource {

        public PAGInterstitialAd interstitialAd;
        public boolean loading;
        public int entranceType;

        public static InterstitialUnitProcessor obtain(final Context context, final String unitId) {
            // Creation goes through AdSource.getOrCreate with a factory. The factory builds from
            // the captured unitId and ignores its id argument.
            InterstitialUnitProcessor processor = (InterstitialUnitProcessor) AdSource.getOrCreate(unitId, new AdSourceFactory() {
                @Override
                public AdSource create(String id) {
                    return new InterstitialUnitProcessor(context, unitId);
                }
            });

            return processor;
        }

        private InterstitialUnitProcessor(Context context, String unitId) {
            super(context, unitId, 1);
            AdLog.logError("PangleAd", "IntersitialAdUnitProcessor create adId " + unitId);
        }

        public boolean isIdle() {
            // Zero marks that no show is in progress. show() sets the entrance type, and dismissal
            // or a load error sets it back to 0, so a show called with entrance type 0 still reads
            // as idle.
            return entranceType == 0;
        }

        public boolean isLoaded() {
            return interstitialAd != null;
        }

        public void load() {
            if (!isSdkReady()) {
                return;
            }

            // The loading flag stops overlapping calls from issuing a second request. Both load
            // callbacks clear it.
            if (loading) {
                return;
            }

            if (TextUtils.isEmpty(name)) {
                return;
            }

            loading = true;
            AdLog.logError("PangleAd", "IntersitialAdUnitProcessor load " + this.name);
            PAGInterstitialAd.loadAd(this.name,
                    new PAGInterstitialRequest(),
                    new PAGInterstitialAdLoadListener() {
                        @Override
                        public void onAdLoaded(PAGInterstitialAd ad) {
                            loading = false;
                            interstitialAd = ad;

                            // The interaction listener reads the processor's entranceType when
                            // each callback fires. That value is the one show() stored before
                            // displaying this ad.
                            ad.setAdInteractionListener(new PAGInterstitialAdInteractionListener() {
                                @Override
                                public void onAdClicked() {

                                    AdLog.logError("PangleAd", "IntersitialAdUnitProcessor onAdClicked ");
                                    for (AdSourceListener l : listeners) {
                                        l.onClicked(type, entranceType);
                                    }

                                }

                                @Override
                                public void onAdDismissed() {
                                    // The ad is cleared before the listeners run, so isLoaded is
                                    // already false for them, including for any reload they start
                                    // from onClosed.
                                    interstitialAd = null;
                                    // The try keeps a throwing listener from skipping the reset of
                                    // entranceType below, which would leave the processor
                                    // non-idle.
                                    try {
                                        for (AdSourceListener l : listeners) {
                                            l.onClosed(type, entranceType);

                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    entranceType = 0;
                                }

                                @Override
                                public void onAdShowed() {
                                    for (AdSourceListener l : listeners) {
                                        // Each listener gets onOpened and then onImpression, both
                                        // with the same entrance type.
                                        l.onOpened(type, entranceType);
                                        l.onImpression(type, entranceType);

                                    }
                                }
                            });

                            // Listeners hear of the load only after the interaction listener is
                            // attached. A show they trigger at once therefore still produces
                            // callbacks.
                            for (AdSourceListener l : listeners) {
                                l.onAdLoaded(type);
                            }
                        }

                        @Override
                        public void onError(int errorCode, String errorMessage) {
                            // A load error resets all three fields and only logs. No listener is
                            // notified, so an entry sees the failure only as isLoaded staying
                            // false.
                            loading = false;
                            interstitialAd = null;
                            entranceType = 0;
                            AdLog.logError("PangleAd", "IntersitialAdUnitProcessor onAdFailedToLoad " + errorCode);
                        }
                    });
        }

        public void show(Activity activity, ViewGroup parent, int entranceType) {
            // The entrance type is stored before show() so the SDK callbacks that follow already
            // carry the caller's entrance type.
            this.entranceType = entranceType;
            interstitialAd.show(activity);
        }

    }

    /**
     * Rewarded counterpart of InterstitialUnitProcessor with type code 0. It follows the same
     * load, show and dismiss cycle, and adds a reward callback tagged with the stored entrance
     * type.
     */
    public static class RewardedUnitProcessor extends AdSource {

        public PAGRewardedAd rewardedAd;
        public boolean loading;
        public int entranceType;

        public static RewardedUnitProcessor obtain(final Context context, final String unitId) {
            RewardedUnitProcessor processor = (RewardedUnitProcessor) AdSource.getOrCreate(unitId, new AdSourceFactory() {
                @Override
                public AdSource create(String id) {
                    return new RewardedUnitProcessor(context, unitId);
                }
            });

            return processor;
        }

        private RewardedUnitProcessor(Context context, String unitId) {
            super(context, unitId, 0);
            AdLog.logError("PangleAd", "RewardedAdUnitProcessor create adId " + unitId);
        }

        public boolean isIdle() {
            return entranceType == 0;
        }

        public boolean isLoaded() {
            return rewardedAd != null;
        }



        /**
         * Same three guards as the interstitial processor: SDK ready, no request in flight, and a
         * non-empty unit name.
         */
        public void load() {
            if (!isSdkReady()) {
                return;
            }

            if (loading) {
                return;
            }

            if (TextUtils.isEmpty(name)) {
                return;
            }

            loading = true;
            AdLog.logError("PangleAd", "RewardedAdUnitProcessor load adId " + this.name);
            PAGRewardedRequest request = new PAGRewardedRequest();
            PAGRewardedAd.loadAd(name, request, new PAGRewardedAdLoadListener() {
                @Override
                public void onAdLoaded(PAGRewardedAd ad) {
                    loading = false;
                    rewardedAd = ad;
                    ad.setAdInteractionListener(new PAGRewardedAdInteractionListener() {
                        @Override
                        public void onAdShowed() {
                            // 展示回调
                            for (AdSourceListener l : listeners) {
                                l.onOpened(type, entranceType);
                                l.onImpression(type, entranceType);
                            }
                        }

                        @Override
                        public void onAdClicked() {
                            // 点击回调
                            for (AdSourceListener l : listeners) {
                                l.onClicked(type, entranceType);
                            }

                        }

                        @Override
                        public void onAdDismissed() {
                            // 消失回调
                            rewardedAd = null;
                            for (AdSourceListener l : listeners) {
                                l.onClosed(type, entranceType);

                            }
                            // Resetting to 0 after the listeners run makes the processor idle
                            // again, so RewardedEntry.isReady can turn true.
                            entranceType = 0;
                        }

                        @Override
                        public void onUserEarnedReward(PAGRewardItem rewardItem) {
                            // 奖励发放时的操作
                            for (AdSourceListener l : listeners) {
                                // The reward is tagged with the entrance type of the show in
                                // progress, so only the matching entry forwards onAdRewarded.
                                l.onRewarded(type, entranceType);
                            }
                        }

                        @Override
                        public void onUserEarnedRewardFail(int errorCode, String errorMsg) {

                        }
                    });

                    for (AdSourceListener l : listeners) {
                        l.onAdLoaded(type);

                    }
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    // 加载失败后的相关操作
                    loading = false;
                    rewardedAd = null;
                    // Cleared after the listeners run, so they receive the entrance type that
                    // show() stored.
                    AdLog.logError("PangleAd", "RewardedAdUnitProcessor onAdFailedToShowFullScreenContent " + errorCode);
                    // Worked case: an entry registered with entranceType 5 has its load fail while
                    // no show is pending. It receives onShowFailed(0, 0); since 0 differs from 5,
                    // RewardedEntry drops it and sends no onAdFailed.
                    for (AdSourceListener l : listeners) {
                        l.onShowFailed(type, entranceType);
                    }
                    entranceType = 0;
                }
            });
        }

        public void show(Activity activity, ViewGroup parent, int entranceType) {
            // 展示广告
            this.entranceType = entranceType;
            // rewardedAd is dereferenced directly, so this needs a successful load first.
            rewardedAd.show(activity);
        }

    }
    /**
     * Banner unit with type code 3. It owns its PAGBannerAd directly and reports events straight
     * to the adapter's listener, without a processor.
     */
    public class BannerEntry extends AdUnit {
        public PAGBannerAd bannerAd;

        public BannerEntry(int entranceType, String unitId) {
            super(3, entranceType, unitId);
        }

        @Override
        public boolean isLoaded() {
            if (!isEnabled()) {
                return false;
            }

            // A non-null bannerAd is the only load state kept; it is cleared when the SDK reports
            // the banner dismissed.
            return bannerAd != null;
        }

        @Override
        public void load() {

            // There is no loading flag, so each call issues another request, and a later success
            // replaces bannerAd.
            if (!isSdkReady()) {
                return;
            }

            if (TextUtils.isEmpty(adId)) {
                return;
            }


            AdLog.logDebug("PangleAd", "load banner isTest " + testMode + ", adId " + adId);
            // The request size is fixed at 320 by 50 for every banner entry.
            PAGBannerSize size = PAGBannerSize.BANNER_W_320_H_50;

            PAGBannerRequest pagBannerRequest = new PAGBannerRequest(size);
            PAGBannerAd.loadAd(adId, pagBannerRequest, new PAGBannerAdLoadListener() {
                @Override
                public void onAdLoaded(PAGBannerAd pagBannerAd) {
                    bannerAd = pagBannerAd;

                    pagBannerAd.setAdInteractionListener(new PAGBannerAdInteractionListener() {
                        @Override
                        public void onAdShowed() {

                            AdLog.logDebug("PangleAd", "BannerAd onAdOpened orgAdId " + label);
                            if (listener != null) {
                                // Each SDK show callback is reported as a show followed by an
                                // impression.
                                listener.onAdShown(PangleAdapter.this, 3, entranceType);
                                listener.onAdImpression(PangleAdapter.this, 3, entranceType);
                            }
                        }

                        @Override
                        public void onAdClicked() {
                            AdLog.logError("PangleAd", "BannerAd onAdClicked");
                            if (listener != null) {
                                listener.onAdClicked(PangleAdapter.this, 3, entranceType);
                            }
                        }

                        @Override
                        public void onAdDismissed() {
                            // Closed is reported before the ad reference is dropped, after which
                            // isLoaded returns false.
                            listener.onAdClosed(PangleAdapter.this, 3, entranceType);

                            bannerAd = null;
                        }
                    });

                    AdLog.logError("PangleAd", "BannerAd onAdLoaded, orgAdId " + label);
                    if (listener != null) {
                        listener.onAdLoaded(PangleAdapter.this, 3, entranceType);
                    }
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    // An error is only logged and bannerAd keeps its previous value, so a banner
                    // loaded earlier can still be shown.
                    AdLog.logDebug("PangleAd", "BannerAd onError errorCode=" + errorCode);
                }
            });

        }

        @Override
        public void show(Activity activity, ViewGroup parent) {
            // Nothing happens when no banner has loaded.
            if (bannerAd != null) {
                try {
                    // Clearing the container leaves the banner as its only child. A failure here
                    // is logged and the banner is still added.
                    parent.removeAllViews();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                AdLog.logError("PangleAd", "banner show");

                // The banner view goes through AdUtils.removeViewParent before addView, because
                // Android's addView throws if the child still has a parent.
                AdUtils.removeViewParent(bannerAd.getBannerView());
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
                // Full width and wrapped height, pinned to the bottom centre of the container.
                layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                parent.addView(bannerAd.getBannerView(), layoutParams);

            }
        }

        public boolean isEnabled() {
            return true;
        }
    }
    /**
     * App-open unit with type code 4. It holds the SDK ad directly, treats it as expired four
     * hours after loading, and uses a showing flag to block repeated shows.
     */
    public class AppOpenEntry extends AdUnit {

        public PAGAppOpenAd appOpenAd;

        /**
         * Set by show() and cleared on dismissal or load error. While it is true, show() does
         * nothing.
         */
        public boolean showing;

        /**
         * Set when a request starts, then overwritten with the success time, so the expiry window
         * counts from when the ad arrived.
         */
        public long loadTimeMillis;

        public AppOpenEntry(int entranceType, String unitId) {
            super(4, entranceType, unitId);
        }


        @Override
        public boolean isLoaded() {
            if (!isEnabled()) {
                return false;
            }

            // Worked numbers: before any load, loadTimeMillis is 0, so the check always reports
            // expired. For an ad loaded at time T, it is still valid at T plus 14,399,999 ms and
            // expired at T plus 14,400,000 ms.
            long now = System.currentTimeMillis();
            // ads older than four hours count as expired
            if (now - loadTimeMillis >= 14400000L) {
                Log.e("PangleAd", "OpenAd timeout");
                return false;
            }

            return appOpenAd != null;
        }

        @Override
        public void load() {

            if (!isSdkReady()) {
                return;
            }

            // Same guards as the banner: SDK ready and a non-empty adId. There is no in-flight
            // flag, so repeated calls issue repeated requests.
            if (TextUtils.isEmpty(adId)) {
                return;
            }

            PAGAppOpenRequest request = new PAGAppOpenRequest();

            // A timeout of 3000 is set on every app-open request before it is sent.
            request.setTimeout(3000);
            PAGAppOpenAd.loadAd(adId, request, new PAGAppOpenAdLoadListener() {

                @Override
                public void onError(int errorCode, String errorMessage) {
                    // 广告加载失败的相关处理
                    listener.onAdFailed(PangleAdapter.this, 4, entranceType);
                    // Clearing the ad and the showing flag lets a later load and show cycle start
                    // from scratch.
                    appOpenAd = null;
                    showing = false;

                }

                @Override
                public void onAdLoaded(PAGAppOpenAd pagAppOpenAd) {
                    // 广告加载成功的相关处理
                    pagAppOpenAd.setAdInteractionListener(new PAGAppOpenAdInteractionListener() {
                        @Override
                        public void onAdClicked() {
                            // 广告点击的相关处理
                            listener.onAdClicked(PangleAdapter.this, 4, entranceType);
                        }

                        @Override
                        public void onAdDismissed() {
                            // The ad is dropped before closed is reported, and a new load starts
                            // immediately. This reload is not gated on the adapter's enabled flag.
                            appOpenAd = null;
                            listener.onAdClosed(PangleAdapter.this, 4, entranceType);

                            showing = false;

                            load();
                        }

                        @Override
                        public void onAdShowed() {
                            listener.onAdShown(PangleAdapter.this, 4, entranceType);
                            listener.onAdImpression(PangleAdapter.this, 4, entranceType);
                        }
                    });

                    AdLog.logError("PangleAd", "OpenAd onAdLoaded entranceType=" + entranceType + " adID=" + adId + ", orgAdId" + label);
                    // The ad is stored after its interaction listener is attached and before
                    // onAdLoaded is reported. A show triggered from that callback therefore finds
                    // it.
                    appOpenAd = pagAppOpenAd;
                    if (listener != null) {
                        listener.onAdLoaded(PangleAdapter.this, 4, entranceType);
                    }

                    long now = System.currentTimeMillis();
                    // Worked numbers: a request started at 1,000 ms that succeeds at 2,200 ms logs
                    // 1200, and loadTimeMillis becomes 2,200.
                    AdLog.logError("PangleAd", "OpenAd load time " + (now - loadTimeMillis));
                    loadTimeMillis = now;
                }
            });
            AdLog.logDebug("PangleAd", "load OpenAd isTest " + testMode + ",entranceType" + entranceType + ", adId " + adId);
            // Stamped at request time so the success callback can log how long the load took.
            loadTimeMillis = System.currentTimeMillis();
        }

        @Override
        public void show(Activity activity, ViewGroup parent) {
            Log.i("ad", "ad show openAd");
            // A second show is ignored until dismissal or a load error clears showing. appOpenAd
            // is used directly, so a loaded ad is required.
            if (!showing) {

                Log.e("ad", "openAd is Showing");
                appOpenAd.show(activity);
                showing = true;
            }
        }

        public boolean isEnabled() {
            return true;
        }

    }
    /**
     * The context is kept for the processors that rewarded and interstitial entries obtain.
     */
    public PangleAdapter(Context context) {
        this.context = context;
    }

    public Context context;


    /**
     * Static, so all adapter instances share it. In the code shown, only init's success callback
     * sets it to true.
     */
    public static boolean sdkReady;

    public static boolean isSdkReady() {
        return sdkReady;
    }

    /**
     * Returns the value just stored.
     */
    public static boolean setSdkReady(boolean v) {
        sdkReady = v;
        return sdkReady;
    }

    @Override
    public void setKeyword(String info) {

    }

    @Override
    public void onDestroy() {

    }

    /**
     * In test mode, every id passed to the matching register method is replaced by this slot id.
     */
    public static String rewardedSlotId = "YOUR_PANGLE_REWARDED_SLOT_ID";
    public static String interstitialSlotId = "YOUR_PANGLE_INTERSTITIAL_SLOT_ID";
    public static String bannerSlotId = "YOUR_PANGLE_BANNER_SLOT_ID";
    public static String appOpenSlotId = "YOUR_PANGLE_APP_OPEN_SLOT_ID";

    public void init(boolean isTest, boolean isForChild) {
        // A child-directed init returns before super.init and before SDK init. sdkReady is left as
        // it was, so every load returns early unless it was already set.
        if (isForChild) {
            AdLog.logError("PangleAd", "pangle sdk does not support init for child");
            return;
        }

        super.init(isTest);

        String appId = AppIds.appId;

        // Test mode swaps in the test app id, and debug logging follows the same flag.
        if (isTest) {
            appId = "YOUR_PANGLE_TEST_APP_ID";
        }

        PAGConfig pagConfig = new PAGConfig.Builder().appId(appId).debugLog(isTest).build();
        PAGSdk.init(this.context, pagConfig, new PAGSdk.PAGInitCallback() {
            @Override
            public void success() {
                AdLog.logError("PangleAd", "pangle init success: ");
                // Loads requested before this point returned early, and the code shown does not
                // retry them here.
                setSdkReady(true);
            }

            @Override
            public void fail(int code, String msg) {
                // A failed init only logs the code; sdkReady is unchanged.
                AdLog.logError("PangleAd", "pangle init fail: " + code);
            }
        });
    }

    @Override
    public String getProxyName() {
        return "PangleAd";
    }

    @Override
    public int getProxyType() {
        // Numeric type code this adapter reports for itself.
        return 10;
    }


    @Override
    public void registerBanner(int entranceType, String[] adIDs) {

        // Ids pass through filterNonEmpty first. In test mode, every remaining id is then
        // overwritten with bannerSlotId.
        String[] ids = filterNonEmpty(adIDs);

        if (testMode) {
            for (int i = 0; i < ids.length; i++) {
                ids[i] = bannerSlotId;
            }

        }

        BannerEntry[] tmp = new BannerEntry[ids.length];

        for (int i = 0; i < ids.length; i++) {
            tmp[i] = new BannerEntry(entranceType, ids[i]);
            // label takes the adIDs entry at the same index; logs print it as orgAdId.
            tmp[i].label = adIDs[i];
        }
        // The finished array is stored under this entrance type.
        bannerAds.put(entranceType, tmp);
    }
    @Override
    public void registerInterstitial(int entranceType, String[] adIDs) {

        // Same steps as registerBanner, using interstitialSlotId in test mode. Each entry's
        // constructor obtains a processor for its unit id and adds a listener to it.
        String[] ids = filterNonEmpty(adIDs);

        if (testMode) {
            for (int i = 0; i < ids.length; i++) {
                ids[i] = interstitialSlotId;
            }

        }

        InterstitialEntry[] tmp = new InterstitialEntry[ids.length];

        for (int i = 0; i < ids.length; i++) {
            tmp[i] = new InterstitialEntry(entranceType, ids[i]);
            tmp[i].label = adIDs[i];
        }
        interstitialAds.put(entranceType, tmp);
    }

    @Override
    public void registerAppOpen(int entranceType, String[] adIDs) {

        // Same steps as registerBanner, using appOpenSlotId in test mode.
        String[] ids = filterNonEmpty(adIDs);

        if (testMode) {
            for (int i = 0; i < ids.length; i++) {
                ids[i] = appOpenSlotId;
            }

        }

        AppOpenEntry[] tmp = new AppOpenEntry[ids.length];

        for (int i = 0; i < ids.length; i++) {
            tmp[i] = new AppOpenEntry(entranceType, ids[i]);
            tmp[i].label = adIDs[i];
        }
        appOpenAds.put(entranceType, tmp);
    }

    @Override
    public void registerRewarded(int entranceType, String[] adIDs) {

        // Same steps as registerBanner, using rewardedSlotId in test mode. Each entry adds a
        // listener to the processor for its unit id.
        String[] ids = filterNonEmpty(adIDs);

        if (testMode) {
            for (int i = 0; i < ids.length; i++) {
                ids[i] = rewardedSlotId;
            }

        }

        RewardedEntry[] tmp = new RewardedEntry[ids.length];

        for (int i = 0; i < ids.length; i++) {
            tmp[i] = new RewardedEntry(entranceType, ids[i]);
            tmp[i].label = adIDs[i];
        }
        rewardedAds.put(entranceType, tmp);
    }

    @Override
    public void onResume() {

    }

    /**
     * Native registration does nothing in this adapter, and adEntry is ignored.
     */
    @Override
    public void registerNative(int entranceType, String[] adIDs, AdEntry adEntry) {

    }

    /**
     * Rewarded-interstitial registration does nothing in this adapter.
     */
    @Override
    public void registerRewardedInterstitial(int entranceType, String[] adIDs) {

    }

    @Override
    public void onPause() {

    }
}
