/*
 * Adapts the Google Mobile Ads SDK to the AdProxy contract. The register methods turn each
 * entrance's list of ad ids into arrays of AdUnit subclasses (banner, native, interstitial,
 * rewarded, rewarded interstitial and app open) and store them in the proxy's per-entrance maps.
 * Each unit loads its ad, reports whether it is loaded and shows it, and forwards SDK events to
 * the shared AdProxyListener with its ad type and entrance type. Interstitial, rewarded and
 * rewarded interstitial units go through static processor objects looked up by ad id, so units
 * with the same id share one loaded ad; the processor records the entrance that called show, and
 * each unit filters callbacks by that value. No unit sends a request until initialize has finished
 * SDK start-up and set the static sdkInitialized flag.
 */
package app.ads;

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

import com.galnono.AdUtils;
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

import ad.clickguard.AdLog;
import ad.clickguard.AdPreference;
import app.ad.AdEntry;
import app.ad.AdManager;
import nativead.AdItem;
import nativead.AdStyle;
import b3.Analytics;
import remote.config.PreferenceStore;
import adresources.NativeAdLayoutIds;
import adresources.NativeAdViewIds;
import templates.TemplateStyle;

/**
 * Admob适配器
 */
public class GoogleAdProvider extends AdProxy {
    /**
     * Replacement ad unit ids used when testMode is set: every register method overwrites each
     * filtered id of its format with the matching value from this group before it builds units.
     */
    public static String testBannerAdId = "ca-app-pub-3940256099942544/6300978111";
    public static String testAppOpenAdId = "ca-app-pub-3940256099942544/9257395921";
    public static String testRewardedInterstitialAdId = "ca-app-pub-3940256099942544/5354046379";
    public static String testRewardedAdId = "ca-app-pub-3940256099942544/5224354917";
    public static String testInterstitialAdId = "ca-app-pub-3940256099942544/1033173712";
    public static String testNativeAdId = "ca-app-pub-3940256099942544/2247696110";

    /**
     * Context used to build loaders, views and processors; the units read it in their
     * constructors, so it must be set before any register method runs.
     */
    public Context context;
    /**
     * Static and shared by every provider and processor. It turns true only in the MobileAds
     * initialization callback, and until then every load path returns without sending a request.
     */
    public static boolean sdkInitialized = false;

    /**
     * Set to the interstitial or rewarded unit whose ad just opened and cleared to null when a
     * close callback arrives, so it names the full-screen unit currently on screen.
     */
    public AdUnit currentAd = null;

    /**
     * Native format unit with ad type code 2. It holds one AdLoader built in the constructor,
     * inflates a template container for each loaded ad and can refresh itself on a one-shot timer
     * while it stays on screen.
     */
    public class NativeUnit extends AdUnit {
        public NativeAd nativeAd;
        public FrameLayout adContainer;
        public AdLoader adLoader;
        /**
         * Set only when a native ad arrives and cleared at the start of every load, so isLoaded
         * reports false while a request is running.
         */
        public boolean loaded = false;
        /**
         * Copied from an AdItem entry; when true, each show schedules one timed reload of the ad.
         */
        public boolean autoRefresh;
        public AdStyle nativeStyles;
        public TemplateView templateView;
        /**
         * One-shot refresh timer; show cancels the previous one before it creates a new one, so at
         * most one refresh is pending per unit.
         */
        public Timer refreshTimer;
        /**
         * Set just before a timed refresh calls load and cleared when the loader reports
         * onAdLoaded; while it is set, canLoad returns true whatever the base class says.
         */
        public boolean refreshPending;

        /**
         * Only an AdItem entry supplies autoRefresh and styles; for any other AdEntry (or null)
         * autoRefresh stays false and nativeStyles stays null, so getTemplateStyles falls back to
         * its default sizes.
         */
        public NativeUnit(int type, String adId, AdEntry adEntry) {
            super(2, type, adId);
            if (adEntry instanceof AdItem) {
                AdItem adItemEntry = (AdItem) adEntry;
                autoRefresh = adItemEntry.autoRefresh;
                nativeStyles = adItemEntry.style;
            }

            // The loader is built once and reused for every load, so the native-ad listener and
            // the AdListener below stay attached for the life of the unit.
            adLoader = new AdLoader.Builder(context, adId)
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd ad) {
                        // Destroy the previous ad before replacing it.
                        if (nativeAd != null) {
                            nativeAd.destroy();
                        }
                        // The new ad gets a freshly inflated container each time. A container
                        // already placed in a ViewGroup keeps the old template until show runs
                        // again with the new one.
                        nativeAd = ad;
                        adContainer = (FrameLayout) LayoutInflater.from(context).inflate(NativeAdLayoutIds.ad_google_native_layout, null);
                        templateView = adContainer.findViewById(NativeAdViewIds.my_template);
                        // Styles are applied before the ad is bound so the template draws with the
                        // current colours and text sizes.
                        templateView.setStyles(getTemplateStyles());
                        templateView.setNativeAd(ad);

                        // Marked loaded only after the container and template exist, because show
                        // returns early while adContainer is null.
                        loaded = true;
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Failures are only logged; loaded stays false from the load call and
                        // nothing is sent to the listener.
                        super.onAdFailedToLoad(loadAdError);
                        AdLog.logError("GoogleAd", "native onAdFailedToLoad");
                    }

                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                        AdLog.logError("GoogleAd", "native onAdOpened orgAdId " + label);
                        // The listener is read into a local once so the null check and the call
                        // use the same reference.
                        AdProxyListener listener = GoogleAdProvider.this.listener;
                        if (listener != null) {
                            listener.onAdShown(GoogleAdProvider.this, adType, entranceType);
                        }
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        AdLog.logError("GoogleAd", "native onAdLoaded orgAdId " + label);
                        AdProxyListener listener = GoogleAdProvider.this.listener;
                        if (listener != null) {
                            listener.onAdLoaded(GoogleAdProvider.this, adType, entranceType);
                        }

                        // Ends a timed refresh, so canLoad again depends only on the base class
                        // check.
                        refreshPending = false;
                    }

                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        AdLog.logError("GoogleAd", "native onAdClosed");
                        AdProxyListener listener = GoogleAdProvider.this.listener;
                        if (listener != null) {
                            listener.onAdClosed(GoogleAdProvider.this, adType, entranceType);
                        }

                    }

                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                        AdProxyListener listener = GoogleAdProvider.this.listener;
                        if (listener != null) {
                            listener.onAdClicked(GoogleAdProvider.this, adType, entranceType);
                        }
                        AdLog.logError("GoogleAd", "native onAdClicked");
                    }
                })
                .build();
        }

        @Override
        public boolean isLoaded() {
            return loaded;
        }

        @Override
        public void load() {
            // The flag is cleared even when the SDK is not ready or a request is running, so the
            // unit reads as not loaded until the next ad arrives.
            loaded = false;
            if (sdkInitialized) {
                // A second loadAd while the loader is busy is skipped, leaving the running request
                // to finish.
                if (adLoader.isLoading())
                    return;

                adLoader.loadAd(new AdRequest.Builder().build());
                AdLog.logDebug("GoogleAd", "load native isTest " + testMode + ", adId " + adId);
            }
        }

        @Override
        public void setCallback(AdStyle styles) {
            this.nativeStyles = styles;
            //style 变化时动态更新
            if (templateView != null)
                templateView.setStyles(getTemplateStyles());
        }

        @Override
        public boolean canLoad() {
            // Lets a timed refresh load again even when the base class check refuses, for example
            // while the current ad is still displayed.
            return super.canLoad() || refreshPending;
        }

        @Override
        public void show(Activity activity, ViewGroup viewGroup) {
            // Nothing can be shown until the first native ad has arrived and built its container.
            if (adContainer == null)
                return;
            try {
                // The target group is emptied first so the native container becomes its only
                // child; a failure here is logged and the add still runs.
                viewGroup.removeAllViews();
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // The container is detached from any earlier parent before being added, since a
                // view can have only one parent and addView would throw otherwise.
                AdUtils.removeViewParent(adContainer);
                viewGroup.addView(adContainer);

                // Refresh is armed only after a successful add, and only for units built from an
                // AdItem with autoRefresh set.
                if (autoRefresh) {
                    try { //广告刷新
                        // Cancels the refresh armed by an earlier show so repeated shows do not
                        // stack reload timers.
                        if (refreshTimer != null) {
                            refreshTimer.cancel();
                        }
                        refreshTimer = new Timer();
                        // The delay is the native timeout from AdPreference taken as seconds and
                        // multiplied by 1000; for example, a value of 30 gives a single reload
                        // after 30000 ms. The timer runs once and is armed again only by the next
                        // show.
                        refreshTimer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                // The Timer thread hands over to the main thread. The refresh is
                                // skipped if the ad has been detached or hidden in the meantime,
                                // or if a load is already running.
                                AdUtils.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Setting refreshPending before load makes canLoad true
                                        // for the duration of the refresh request.
                                        if (isAdShowing() && !adLoader.isLoading()) {
                                            refreshPending = true;
                                            load();
                                        }
                                    }
                                });
                            }
                        }, AdPreference.getInstance().getNativeAdTimeout() * 1000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public final boolean isAdShowing() {
            // Counts the ad as showing only when its container is attached to a parent and is
            // itself VISIBLE; visibility of the parent chain is not checked.
            return adContainer != null && adContainer.getParent() != null && adContainer.getVisibility() == View.VISIBLE;
        }

        public final TemplateStyle getTemplateStyles() {
            // Each colour and text size is copied from the AdStyle into a new TemplateStyle, so
            // every call builds a fresh style object.
            if (nativeStyles != null) {
                return new TemplateStyle.Builder().primaryTextColor(nativeStyles.primaryTextColor).primaryTextSize(nativeStyles.primaryTextSize)
                        .secondaryTextColor(nativeStyles.secondaryTextColor).secondaryTextSize(nativeStyles.secondaryTextSize)
                        .tertiaryTextColor(nativeStyles.tertiaryTextColor).tertiaryTextSize(nativeStyles.tertiaryTextSize)
                        .buttonTextColor(nativeStyles.buttonTextColor).backgroundColor(nativeStyles.backgroundColor).build();
            } else {
                // Default when no AdStyle was given: text sizes of 12 for primary and 9 for
                // secondary and tertiary text, with the template's own colours.
                return new TemplateStyle.Builder().primaryTextSize(12).secondaryTextSize(9).tertiaryTextSize(9).build();
            }
        }
    }

    /**
     * Rewarded format unit with ad type code 0. It delegates loading and showing to a
     * RewardedProcessor shared by id and turns the processor's callbacks into listener calls for
     * its own entrance.
     */
    public class RewardedUnit extends AdUnit {
        public RewardedProcessor rewardedProcessor;

        public RewardedUnit(int type, String adId) {
            super(0, type, adId);
            // getInstance returns the processor kept for this ad id, so two entrances registered
            // with the same id share one loaded rewarded ad and both listeners below receive its
            // events.
            rewardedProcessor = RewardedProcessor.getInstance(context, adId);
            // Every listener method except onAdLoaded receives the entrance recorded by the
            // processor's show, and it acts only when that matches this unit's entrance.
            rewardedProcessor.addListener(new AdSource.AdSourceListener() {
                @Override
                public void onAdLoaded(int adSourceType) {
                    // Not filtered by entrance: each unit sharing the processor reports loaded for
                    // its own entrance when the shared ad arrives.
                    AdLog.logError("GoogleAd", "RewardedAd onAdLoaded entranceType=" + entranceType + " adID=" + adId + ", orgAdId" + label);
                    AdProxyListener listener = GoogleAdProvider.this.listener;
                    if (listener != null) {
                        listener.onAdLoaded(GoogleAdProvider.this, adType, entranceType);
                    }
                }

                @Override
                public void onRewarded(int sourceType, int entranceType) {
                    // The parameter shadows the unit's field, so the unit's own value is reached
                    // through RewardedUnit.this.
                    if (RewardedUnit.this.entranceType == entranceType) {
                        AdLog.logError("GoogleAd", "Rewarded onRewarded type " + entranceType);
                        AdProxyListener listener = GoogleAdProvider.this.listener;
                        if (listener != null) {
                            listener.onAdRewarded(GoogleAdProvider.this, adType, RewardedUnit.this.entranceType);
                        }

                    }
                }

                @Override
                public void onClicked(int sourceType, int entranceType) {
                    try {
                        if (RewardedUnit.this.entranceType == entranceType) {
                            AdLog.logError("GoogleAd", "Rewarded onLeftApplication type " + entranceType);
                            AdProxyListener listener = GoogleAdProvider.this.listener;
                            if (listener != null) {
                                listener.onAdClicked(GoogleAdProvider.this, adType, RewardedUnit.this.entranceType);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onOpened(int sourceType, int entranceType) {
                    try {
                        if (RewardedUnit.this.entranceType == entranceType) {
                            AdLog.logError("GoogleAd", "Rewarded onAdOpened " + entranceType + ", orgAdId " + label);
                            // Marks this unit as the full-screen ad now on screen; onClosed clears
                            // it.
                            currentAd = RewardedUnit.this;
                            AdProxyListener listener = GoogleAdProvider.this.listener;
                            if (listener != null) {
                                listener.onAdShown(GoogleAdProvider.this, adType, entranceType);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onImpression(int sourceType, int entranceType) {
                    if (RewardedUnit.this.entranceType == entranceType) {
                        AdLog.logError("GoogleAd", "Rewarded onAdImpression");
                        AdProxyListener listener = GoogleAdProvider.this.listener;
                        if (listener != null) {
                            listener.onAdImpression(GoogleAdProvider.this, adType, RewardedUnit.this.entranceType);
                        }
                    }
                }

                @Override
                public void onShowFailed(int sourceType, int entranceType) {
                    if (RewardedUnit.this.entranceType == entranceType) {
                        AdProxyListener listener = GoogleAdProvider.this.listener;
                        if (listener != null) {
                            listener.onAdFailed(GoogleAdProvider.this, adType, entranceType);
                        }
                    }
                }

                @Override
                public void onClosed(int sourceType, int entranceType) {
                    try {
                        if (RewardedUnit.this.entranceType == entranceType) {
                            // Cleared before the listener call so currentAd is already null when
                            // the close is reported.
                            currentAd = null;
                            AdLog.logError("GoogleAd", "Rewarded onAdClosed " + entranceType);
                            GoogleAdProvider.this.listener.onAdClosed(GoogleAdProvider.this, adType, RewardedUnit.this.entranceType);
                            // The next rewarded ad is requested right after a close, unless the
                            // unit has been disabled.
                            if (enabled)
                                load();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public boolean isLoaded() {
            // Readiness comes from the shared processor, so it is true if any unit with the same
            // ad id caused the load.
            return isAllowed() && rewardedProcessor.isLoaded();
        }

        @Override
        public void load() {
            // A disabled unit never requests; the processor adds its own checks for SDK start-up,
            // a load already running and an empty id.
            if (!enabled)
                return;

            rewardedProcessor.load();
            AdLog.logDebug("GoogleAd", "load reward isTest " + testMode + ", adId " + adId);
        }

        @Override
        public void show(Activity activity, ViewGroup viewGroup) {
            Log.i("ad", "ad show reward");
            // The processor records this entrance before showing, which is what lets the filters
            // above pick out this unit's callbacks.
            rewardedProcessor.show(activity, viewGroup, entranceType);
        }

        public boolean isAllowed() {
            return true;
        }

        @Override
        public boolean canLoad() {
            // Besides the base check, the shared processor must be idle, meaning no entrance is
            // currently showing its ad.
            return super.canLoad() && rewardedProcessor.isIdle();
        }
    }

    /**
     * App open format unit with ad type code 4. Unlike the other full-screen units it loads and
     * holds its own AppOpenAd and installs the full-screen callback on each show.
     */
    public class AppOpenUnit extends AdUnit {

        public AppOpenAd appOpenAd;
        /**
         * Holds the time of the latest request from load and is then overwritten with the
         * load-completion time, which isLoaded ages the ad against.
         */
        public long loadTime;
        /**
         * True from onAdShowedFullScreenContent until the ad is dismissed or fails to show; while
         * set, show returns at once.
         */
        public boolean showing;
        public AppOpenAd.AppOpenAdLoadCallback loadCallback;

        public AppOpenUnit(int type, String adId) {
            super(4, type, adId);

            // A single load callback is built in the constructor and passed to every
            // AppOpenAd.load call.
            loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {

                @Override
                public void onAdLoaded(AppOpenAd ad) {
                    AdLog.logError("GoogleAd", "OpenAd onAdLoaded entranceType=" + entranceType + " adID=" + adId + ", orgAdId" + label);
                    AdProxyListener listener = GoogleAdProvider.this.listener;
                    // At this point loadTime still holds the request time set by load, so the
                    // logged difference is the load duration in milliseconds.
                    AdLog.logError("GoogleAd", "OpenAd load time " + (System.currentTimeMillis() - loadTime));
                    appOpenAd = ad;
                    // Restarting the clock at completion makes the four-hour limit in isLoaded
                    // count from when the ad arrived.
                    loadTime = System.currentTimeMillis();
                    if(listener != null) {
                        listener.onAdLoaded(GoogleAdProvider.this, 4, entranceType);
                    }
                }

                /**
                 * Called when an app open ad has failed to load.
                 *
                 * @param loadAdError the error.
                 */
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    // Load failures are only logged; appOpenAd keeps any earlier ad and the
                    // listener is not told.
                    Log.d("GoogleAd", "OpenAd onAppOpenAdFailedToLoad errorCode=" + loadAdError.toString()
                            + " entranceType=" + entranceType + " adID=" + adId);
                }
            };
        }

        @Override
        public boolean isLoaded() {
            // isAllowed always returns true in this class.
            if (!isAllowed())
                return false;

            // 1000L * 3600 * 4 is 14400000 ms, four hours. An ad loaded more than four hours ago
            // reads as not loaded even though appOpenAd is still held; the long literal keeps the
            // product in long arithmetic.
            if(System.currentTimeMillis() - loadTime >= 1000L * 3600 * 4) {
                Log.e("GoogleAd", "OpenAd timeout");
                return false;
            }
            return appOpenAd != null;
        }

        @Override
        public void load() {
            // Without a started SDK or with an empty id no request is sent and loadTime is left
            // unchanged.
            if (!sdkInitialized || TextUtils.isEmpty(adId))
                return;

            AdRequest request = new AdRequest.Builder().build();
            AppOpenAd.load(context, adId, request, loadCallback);
            AdLog.logDebug("GoogleAd", "load OpenAd isTest " + testMode + ",entranceType" + entranceType + ", adId " + adId);
            // Set after the request is sent; the load callback logs elapsed time against it and
            // then replaces it.
            loadTime = System.currentTimeMillis();
        }

        @Override
        public void show(Activity activity, ViewGroup viewGroup) {
            Log.i("ad", "ad show openAd");
            // Guards against showing a second time while the current app open ad is on screen.
            if(showing) {
                Log.e("ad", "openAd is Showing");
                return;
            }
            // A new callback is made for each show, so each displayed ad reports with the unit's
            // current entrance.
            FullScreenContentCallback fullScreenContentCallback =
                    new FullScreenContentCallback() {
                        /** Called when fullscreen content is dismissed. */
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Set the reference to null so isLoaded() returns false.
                            appOpenAd = null;
                            AdProxyListener listener = GoogleAdProvider.this.listener;
                            listener.onAdClosed(GoogleAdProvider.this, 4, entranceType);
                            // Requests the next app open ad as soon as this one is dismissed.
                            load();// 自动加载下一广告
                            // Cleared after load has been called, so show keeps refusing until the
                            // dismissal has been fully handled.
                            showing = false;
                        }

                        /** Called when fullscreen content failed to show. */
                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            AdProxyListener listener = GoogleAdProvider.this.listener;
                            listener.onAdFailed(GoogleAdProvider.this, 4, entranceType);
                            // A failed ad is dropped so isLoaded turns false and a fresh load is
                            // needed.
                            appOpenAd = null;
                            showing = false;
                        }

                        /** Called when fullscreen content is shown. */
                        @Override
                        public void onAdShowedFullScreenContent() {
                            // Set before the listener hears about the show, so a show call made
                            // from inside onAdShown is refused.
                            showing = true;
                            AdProxyListener listener = GoogleAdProvider.this.listener;
                            listener.onAdShown(GoogleAdProvider.this, 4, entranceType);
                        }

                        @Override
                        public void onAdImpression() {
                            AdProxyListener listener = GoogleAdProvider.this.listener;
                            listener.onAdImpression(GoogleAdProvider.this, 4, entranceType);
                        }

                        @Override
                        public void onAdClicked() {
                            AdProxyListener listener = GoogleAdProvider.this.listener;
                            listener.onAdClicked(GoogleAdProvider.this, 4, entranceType);
                        }

                    };

            // The callback must be attached before show so the first full-screen events reach it.
            appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
            // Shows on the provider's activity field rather than the activity argument passed to
            // this method.
            appOpenAd.show(GoogleAdProvider.this.activity);
        }

        public boolean isAllowed() {
            return true;
        }
    }

    /**
     * Banner format unit with ad type code 3. It wraps one AdView created with the standard BANNER
     * size and places it in the caller's ViewGroup on show.
     */
    public class BannerUnit extends AdUnit {
        public boolean loaded = false;
        public AdView adView;

        public BannerUnit(int type, String adId) {
            super(3, type, adId);
            // The AdView, its size and its ad unit id are fixed at construction; only loadAd is
            // called later.
            adView = new AdView(context);
            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId(adId);

            adView.setAdListener(new AdListener() {
                @Override
                public void onAdImpression() {
                    AdProxyListener listener = GoogleAdProvider.this.listener;
                    if (listener != null) {
                        listener.onAdImpression(GoogleAdProvider.this, adType, entranceType);
                    }
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    AdLog.logDebug("GoogleAd", "BannerAd onAdFailedToLoad errorCode=" + loadAdError);

                }

                @Override
                public void onAdOpened() {
                    AdLog.logDebug("GoogleAd", "BannerAd onAdOpened orgAdId " + label);
                    AdProxyListener listener = GoogleAdProvider.this.listener;
                    if (listener != null) {
                        listener.onAdShown(GoogleAdProvider.this, adType, entranceType);
                    }
                }

                @Override
                public void onAdLoaded() {
                    // Set here and cleared at the start of every load call, so it reflects only
                    // the latest request.
                    loaded = true;
                    AdLog.logError("GoogleAd", "BannerAd onAdLoaded" + ", orgAdId " + label);
                    AdProxyListener listener = GoogleAdProvider.this.listener;
                    if (listener != null) {
                        listener.onAdLoaded(GoogleAdProvider.this, adType, entranceType);
                    }
                }

                @Override
                public void onAdClosed() {
                    AdLog.logError("GoogleAd", "BannerAd onAdClosed");
                    GoogleAdProvider.this.listener.onAdClosed(GoogleAdProvider.this, adType, entranceType);

                }

                @Override
                public void onAdClicked() {
                    AdLog.logError("GoogleAd", "BannerAd onAdClicked");
                    AdProxyListener listener = GoogleAdProvider.this.listener;
                    if (listener != null) {
                        listener.onAdClicked(GoogleAdProvider.this, adType, entranceType);
                    }
                }
            });
        }

        @Override
        public boolean isLoaded() {
            // isAllowed always returns true in this class, so this is just the loaded flag.
            return isAllowed() && loaded;
        }

        @Override
        public void load() {
            // The flag is cleared before every check, so a blocked or skipped load still leaves
            // the banner reported as not loaded.
            loaded = false;
            // A request needs a started SDK, an AdView that is not already loading and a non-empty
            // id; otherwise the method does nothing further.
            if (sdkInitialized && !adView.isLoading() && !TextUtils.isEmpty(adId)) {
                AdLog.logDebug("GoogleAd", "load banner isTest " + testMode + ", adId " + adId);
                // The analytics event is sent only while the stored value under this key is 0, so
                // a non-zero value turns off banner load reporting.
                if (PreferenceStore.getInstance().getLong("Ad_UnStat_Admob_Banner") == 0) {
                    Bundle params = new Bundle();
                    // The string joins the two AdPreference values for type 3 and this entrance
                    // with an underscore; for example values 5 and 2 give "5_2".
                    String probStr = AdPreference.getInstance().getInit(3, entranceType) + "_" + AdPreference.getInstance().getIncrement(3, entranceType);
                    params.putString("prob_init_inc", probStr);
                    params.putString("ad_id", adId);
                    params.putString("ad_config", AdManager.getInstance().getAdRuleSource());
                    params.putBoolean("test", testMode);
                    Analytics.getInstance().logEvent("admob_banner_load", params);
                    AdLog.logError("GoogleAd", "log event admob_banner_load " + ", bundle " + params.toString());
                }

                // The stored value under this key acts as a switch: while it is 0 the request is
                // skipped after logging, so banners load only once it is non-zero.
                if (PreferenceStore.getInstance().getLong("Ad_UnBlock_Admob_Banner") == 0) {
                    AdLog.logError("GoogleAd", "BannerAd blocked");
                    return;
                }
                adView.loadAd(new AdRequest.Builder().build());
            }
        }

        @Override
        public void show(Activity activity, ViewGroup viewGroup) {
            if (adView != null) {
                try {
                    // The group is emptied so the banner becomes its only child; an exception here
                    // is logged and the add still goes ahead.
                    viewGroup.removeAllViews();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                AdLog.logError("GoogleAd", "banner show");
                // The AdView is detached from any previous parent first, because addView throws
                // for a view that already has one.
                AdUtils.removeViewParent(adView);
                // These bottom-centred layout params are built but the addView call below does not
                // pass them, so the group's default params apply.
                FrameLayout.LayoutParams lpBanner = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lpBanner.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                viewGroup.addView(adView);
            }
        }

        public boolean isAllowed() {
            return true;
        }
    }

    /**
     * Interstitial format unit with ad type code 1. It delegates to an InterstitialProcessor
     * shared by ad id and forwards the processor's events for its own entrance.
     */
    public class InterstitialUnit extends AdUnit {
        public InterstitialProcessor interstitialProcessor;

        public InterstitialUnit(int type, String adId) {
            super(1, type, adId);

            // Units registered with the same id under different entrances receive the same
            // processor and therefore share its single loaded interstitial.
            interstitialProcessor = InterstitialProcessor.getInstance(context, adId);
            interstitialProcessor.addListener(new AdSource.AdSourceListener() {
                // Not filtered by entrance, so every unit on the shared processor reports the load
                // for its own entrance.
                @Override
                public void onAdLoaded(int adSourceType) {
                    try {
                        AdLog.logError("GoogleAd", "InterstitialAd onAdLoaded entranceType=" + entranceType + " adID=" + adId + ", orgAdId" + label);
                        AdProxyListener listener = GoogleAdProvider.this.listener;
                        if (listener != null) {
                            listener.onAdLoaded(GoogleAdProvider.this, adType, entranceType);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onRewarded(int sourceType, int entranceType) {

                }

                @Override
                public void onClicked(int sourceType, int entranceType) {
                    try {
                        if (InterstitialUnit.this.entranceType == entranceType) {
                            AdLog.logError("GoogleAd", "InterstitialAd onLeftApplication orgAdId " + label + ", entranceType " + entranceType);
                            AdProxyListener listener = GoogleAdProvider.this.listener;
                            if (listener != null) {
                                listener.onAdClicked(GoogleAdProvider.this, adType, InterstitialUnit.this.entranceType);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onOpened(int sourceType, int entranceType) {
                    try {
                        if (InterstitialUnit.this.entranceType == entranceType) {
                            // Records this unit as the full-screen ad on screen until a close
                            // arrives.
                            currentAd = InterstitialUnit.this;
                            AdLog.logError("GoogleAd", "InterstitialAd onAdOpened orgAdId " + label + ", entranceType " + entranceType);
                            AdProxyListener listener = GoogleAdProvider.this.listener;
                            if (listener != null) {
                                listener.onAdShown(GoogleAdProvider.this, adType, InterstitialUnit.this.entranceType);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onImpression(int sourceType, int entranceType) {
                    try {
                        if (InterstitialUnit.this.entranceType == entranceType) {
                            AdLog.logError("GoogleAd", "InterstitialAd onAdImpression " + entranceType);
                            AdProxyListener listener = GoogleAdProvider.this.listener;
                            if (listener != null) {
                                listener.onAdImpression(GoogleAdProvider.this, adType, InterstitialUnit.this.entranceType);
                                listener.onAdRewarded(GoogleAdProvider.this, adType, InterstitialUnit.this.entranceType);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onShowFailed(int sourceType, int entranceType) {
                    if (InterstitialUnit.this.entranceType == entranceType) {
                        AdProxyListener listener = GoogleAdProvider.this.listener;
                        if (listener != null) {
                            listener.onAdFailed(GoogleAdProvider.this, adType, entranceType);
                        }
                    }
                }

                @Override
                public void onClosed(int sourceType, int entranceType) {
                    try {
                        // currentAd is cleared before the entrance check, so a close for any
                        // entrance on this processor clears it.
                        currentAd = null;
                        // The parameter shadows the unit's field; closes for other entrances that
                        // share the processor stop here.
                        if (InterstitialUnit.this.entranceType != entranceType)
                            return;
                        AdLog.logError("GoogleAd", "InterstitialAd onAdClosed");
                        // The reload is requested before the listener hears about the close, and
                        // only while the unit is enabled.
                        if (enabled)
                            load();
                        GoogleAdProvider.this.listener.onAdClosed(GoogleAdProvider.this, adType, InterstitialUnit.this.entranceType);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public boolean isLoaded() {
            // Loaded whenever the shared processor holds an interstitial, whichever unit requested
            // it.
            return isAllowed() && interstitialProcessor.isLoaded();
        }

        @Override
        public void load() {
            // No enabled check here; the processor alone decides whether a request goes out.
            interstitialProcessor.load();
            AdLog.logDebug("GoogleAd", "load Interstitial isTest " + testMode + ",entranceType" + entranceType + ", adId " + adId);
        }

        @Override
        public void show(Activity activity, ViewGroup viewGroup) {
            AdLog.logError("ad", "ad show interstitial");

            interstitialProcessor.show(activity, viewGroup, entranceType);
        }

        public boolean isAllowed() {
            return true;
        }

        @Override
        public boolean canLoad() {
            // Adds the requirement that no entrance is currently showing the shared interstitial.
            return super.canLoad() && interstitialProcessor.isIdle();
        }
    }

    /**
     * Rewarded interstitial format unit with ad type code 5. It uses a
     * RewardedInterstitialProcessor shared by ad id in the same way as the rewarded and
     * interstitial units.
     */
    public class RewardedInterstitialUnit extends AdUnit {
        public RewardedInterstitialProcessor rewardedInterstitialProcessor;

        public RewardedInterstitialUnit(int type, String adId) {
            super(5, type, adId);

            // Same id means same processor, so one loaded ad serves every entrance registered with
            // that id.
            rewardedInterstitialProcessor = RewardedInterstitialProcessor.getInstance(context, adId);
            rewardedInterstitialProcessor.addListener(new AdSource.AdSourceListener() {
                @Override
                public void onAdLoaded(int adSourceType) {
                    AdLog.logError("GoogleAd", "RewardedInteAd onAdLoaded entranceType=" + entranceType + " adID=" + adId + ", orgAdId" + label);
                    AdProxyListener listener = GoogleAdProvider.this.listener;
                    if (listener != null) {
                        listener.onAdLoaded(GoogleAdProvider.this, adType, entranceType);
                    }
                }

                @Override
                public void onRewarded(int sourceType, int entranceType) {
                    if (RewardedInterstitialUnit.this.entranceType == entranceType) {
                        AdLog.logError("GoogleAd", "RewardedInteAd onRewarded " + entranceType);
                        AdProxyListener listener = GoogleAdProvider.this.listener;
                        if (listener != null) {
                            listener.onAdRewarded(GoogleAdProvider.this, adType, RewardedInterstitialUnit.this.entranceType);
                        }
                    }
                }

                @Override
                public void onClicked(int sourceType, int entranceType) {
                    try {
                        if (RewardedInterstitialUnit.this.entranceType == entranceType) {
                            AdLog.logError("GoogleAd", "RewardedInteAd onLeftApplication" + entranceType);
                            AdProxyListener listener = GoogleAdProvider.this.listener;
                            if (listener != null) {
                                listener.onAdClicked(GoogleAdProvider.this, adType, RewardedInterstitialUnit.this.entranceType);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onOpened(int sourceType, int entranceType) {
                    try {
                        if (RewardedInterstitialUnit.this.entranceType == entranceType) {
                            AdLog.logError("GoogleAd", "RewardedInter onAdOpened orgAdId " + entranceType + ", orgAdId " + label);
                            AdProxyListener listener = GoogleAdProvider.this.listener;
                            if (listener != null) {
                                listener.onAdShown(GoogleAdProvider.this, adType, entranceType);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onImpression(int sourceType, int entranceType) {
                    try {
                        if (RewardedInterstitialUnit.this.entranceType == entranceType) {
                            AdLog.logError("GoogleAd", "RewardedInter onAdImpression");
                            AdProxyListener listener = GoogleAdProvider.this.listener;
                            if (listener != null) {
                                listener.onAdImpression(GoogleAdProvider.this, adType, RewardedInterstitialUnit.this.entranceType);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onShowFailed(int sourceType, int entranceType) {
                    if (RewardedInterstitialUnit.this.entranceType == entranceType) {
                        AdProxyListener listener = GoogleAdProvider.this.listener;
                        if (listener != null) {
                            listener.onAdFailed(GoogleAdProvider.this, adType, RewardedInterstitialUnit.this.entranceType);
                        }
                    }
                }

                @Override
                public void onClosed(int sourceType, int entranceType) {
                    try {
                        // Only the entrance that showed the ad reports the close and, while
                        // enabled, starts the next load.
                        if (RewardedInterstitialUnit.this.entranceType == entranceType) {
                            AdLog.logError("GoogleAd", "RewardedInter onAdClosed");
                            GoogleAdProvider.this.listener.onAdClosed(GoogleAdProvider.this, adType, RewardedInterstitialUnit.this.entranceType);
                            if (enabled)
                                load();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public boolean isLoaded() {
            // Ready whenever the shared processor holds an ad; isAllowed always returns true here.
            return isAllowed() && rewardedInterstitialProcessor.isLoaded();
        }

        @Override
        public void load() {
            // The processor rejects the call if the SDK has not started, a load is running or its
            // name is empty.
            rewardedInterstitialProcessor.load();
            AdLog.logDebug("GoogleAd", "load rewaredInterAd isTest " + testMode + ",entranceType" + entranceType + ", adId " + adId);
        }

        @Override
        public void show(Activity activity, ViewGroup viewGroup) {
            Log.i("ad", "ad show RewardedInterAd");

            rewardedInterstitialProcessor.show(activity, viewGroup, entranceType);
        }

        public boolean isAllowed() {
            return true;
        }
    }

    /**
     * Holds one RewardedInterstitialAd per ad id and fans its events out to every attached
     * AdSourceListener, tagging each with the source type 5 and the entrance that called show.
     */
    public static class RewardedInterstitialProcessor extends AdSource {
        public RewardedInterstitialAd rewardedInterstitialAd;
        public boolean loading;
        /**
         * Entrance of the current show; 0 is restored after dismissal, failure to show or failure
         * to load.
         */
        public int entranceType;

        public RewardedInterstitialProcessor(Context context, String adId) {
            super(context, adId, 5);
            AdLog.logError("GoogleAd", "RewardedInterAdUnitProcessor create adId " + adId);
        }


        /**
         * The factory runs only when getOrCreate has no source for this id, so the context of the
         * first call is the one the processor keeps.
         */
        public static RewardedInterstitialProcessor getInstance(Context context, String adId) {
            return (RewardedInterstitialProcessor) getOrCreate(adId, new AdSourceFactory() {
                @Override
                public AdSource create(String key) {
                    return new RewardedInterstitialProcessor(context, adId);
                }
            });
        }

        /**
         * True from a successful load until the ad is dismissed or fails to show.
         */
        public boolean isLoaded() {
            return rewardedInterstitialAd != null;
        }

        public void load() {
            // Returns without a request if the SDK has not started, a request is already running
            // or the source name is empty; the name is what the request uses as its ad unit id.
            if (!sdkInitialized || loading || TextUtils.isEmpty(name))
                return;

            // Set before the asynchronous request so a second call is refused until one of the
            // callbacks clears it.
            loading = true;
            AdRequest request = new AdRequest.Builder().build();
            RewardedInterstitialAd.load(context, name, request, new RewardedInterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(RewardedInterstitialAd ad) {
                    loading = false;
                    // The ad is stored before listeners are notified, so isLoaded is already true
                    // inside their onAdLoaded.
                    rewardedInterstitialAd = ad;

                    // One full-screen callback per loaded ad; each event is sent to every listener
                    // with the entrance recorded by show.
                    rewardedInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Set the ad reference to null.
                            rewardedInterstitialAd = null;
                            // The ad is cleared before listeners run, so a load started from a
                            // listener's close handler is not blocked by a stale ad.
                            for (AdSource.AdSourceListener listener : listeners) {
                                listener.onClosed(type, entranceType);
                            }
                            // Reset only after notifying, so the listeners' entrance filter still
                            // matches the unit that showed the ad.
                            entranceType = 0;
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            // Called when ad fails to show.
                            rewardedInterstitialAd = null;
                            // The reset happens after listeners are notified, so this
                            // notification carries the entrance that showed the ad.
                            AdLog.logError("GoogleAd", "RewardedInterAdUnitProcessor onAdFailedToShowFullScreenContent " + adError);
                            for (AdSource.AdSourceListener listener : listeners) {
                                listener.onShowFailed(type, entranceType);
                            }
                            entranceType = 0;
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            // Called when ad is shown.
                            for (AdSource.AdSourceListener listener : listeners) {
                                // Every attached listener is called; the unit whose entrance
                                // matches is the one that reacts.
                                listener.onOpened(type, entranceType);
                            }
                        }

                        @Override
                        public void onAdImpression() {
                            for (AdSource.AdSourceListener listener : listeners) {
                                listener.onImpression(type, entranceType);
                            }
                        }

                        @Override
                        public void onAdClicked() {

                            for (AdSource.AdSourceListener listener : listeners) {
                                listener.onClicked(type, entranceType);
                            }
                        }
                    });

                    // Load completion is sent to every listener with only the source type, because
                    // no entrance is attached to a load.
                    for (AdSource.AdSourceListener listener : listeners) {
                        listener.onAdLoaded(type);
                    }
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    // A failed load releases the loading guard so a later load can retry.
                    loading = false;
                    rewardedInterstitialAd = null;
                    entranceType = 0;
                }
            });

        }

        public void show(Activity activity, ViewGroup viewGroup, int entranceType) {
            // Must be stored before show so the full-screen and reward callbacks carry this
            // entrance. The ad must be loaded, since rewardedInterstitialAd is used directly.
            this.entranceType = entranceType;
            // The reward callback reads the stored field rather than the argument, so it reports
            // whatever entrance is recorded when the reward is earned.
            rewardedInterstitialAd.show(activity, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(RewardItem rewardItem) {
                    for (AdSource.AdSourceListener listener : listeners) {
                        listener.onRewarded(type, RewardedInterstitialProcessor.this.entranceType);
                    }
                }
            });
        }
    }

    /**
     * Holds one RewardedAd per ad id with the source type 0, notifies attached listeners of its
     * events, and tracks the entrance that is showing it.
     */
    public static class RewardedProcessor extends AdSource {
        public RewardedAd rewardedAd;
        public boolean loading;
        public int entranceType;

        public RewardedProcessor(Context context, String adId) {
            super(context, adId, 0);
            AdLog.logError("GoogleAd", "RewardedAdUnitProcessor create adId " + adId);
        }


        /**
         * Only the first call for an id builds a processor; later calls return the same one with
         * its loaded ad and listeners.
         */
        public static RewardedProcessor getInstance(Context context, String adId) {
            return (RewardedProcessor) getOrCreate(adId, new AdSourceFactory() {
                @Override
                public AdSource create(String key) {
                    return new RewardedProcessor(context, adId);
                }
            });
        }

        /**
         * Idle means no show is in progress: show sets a non-zero entrance and dismissal, show
         * failure or load failure put 0 back.
         */
        public boolean isIdle() {
            return entranceType == 0;
        }

        public boolean isLoaded() {
            return rewardedAd != null;
        }

        /**
         * Same guards as the other processors: a started SDK, no request already running and a
         * non-empty name.
         */
        public void load() {
            if (!sdkInitialized || loading || TextUtils.isEmpty(name))
                return;
            loading = true;
            AdRequest request = new AdRequest.Builder().build();
            RewardedAd.load(context, name, request, new RewardedAdLoadCallback() {
                @Override
                public void onAdLoaded(RewardedAd ad) {
                    loading = false;
                    // Stored before listeners are told, so a unit calling isLoaded from onAdLoaded
                    // sees true.
                    rewardedAd = ad;

                    rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Set the ad reference to null.
                            rewardedAd = null;
                            for (AdSource.AdSourceListener listener : listeners) {
                                listener.onClosed(type, entranceType);
                            }
                            // Reset after the close is delivered; resetting first would make every
                            // unit's entrance filter miss the close.
                            entranceType = 0;
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            // Called when ad fails to show.
                            rewardedAd = null;
                            // This is zeroed after the loop, so listeners receive the showing
                            // entrance here.
                            AdLog.logError("GoogleAd", "RewardedAdUnitProcessor onAdFailedToShowFullScreenContent " + adError);
                            for (AdSource.AdSourceListener listener : listeners) {
                                listener.onShowFailed(type, entranceType);
                            }
                            entranceType = 0;
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            // Called when ad is shown.
                            for (AdSource.AdSourceListener listener : listeners) {
                                listener.onOpened(type, entranceType);
                            }
                        }

                        @Override
                        public void onAdImpression() {
                            for (AdSource.AdSourceListener listener : listeners) {
                                listener.onImpression(type, entranceType);
                            }
                        }

                        @Override
                        public void onAdClicked() {

                            for (AdSource.AdSourceListener listener : listeners) {
                                listener.onClicked(type, entranceType);
                            }
                        }
                    });

                    // Every unit attached to this id hears about the load, not just the one that
                    // asked for it.
                    for (AdSource.AdSourceListener listener : listeners) {
                        listener.onAdLoaded(type);
                    }
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    // Releases the load guard and clears any entrance, so the processor is idle
                    // and can be asked to load again.
                    loading = false;
                    rewardedAd = null;
                    entranceType = 0;

                    AdLog.logError("GoogleAd", "RewardedAdUnitProcessor onAdFailedToLoad " + loadAdError);
                }
            });

        }

        /**
         * Records the caller's entrance and shows the loaded ad; the ViewGroup argument is not
         * used, and rewardedAd must be non-null.
         */
        public void show(Activity activity, ViewGroup ct, int entranceType) {
            this.entranceType = entranceType;
            rewardedAd.show(activity, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(RewardItem rewardItem) {
                    // Earned rewards go to every listener with the recorded entrance, and only the
                    // matching RewardedUnit forwards onAdRewarded.
                    for (AdSource.AdSourceListener listener : listeners) {
                        listener.onRewarded(type, RewardedProcessor.this.entranceType);
                    }
                }
            });
        }
    }

    /**
     * Holds one InterstitialAd per ad id with source type 1 and relays its full-screen events to
     * every attached listener with the showing entrance.
     */
    public static class InterstitialProcessor extends AdSource {
        public InterstitialAd interstitialAd;
        public boolean loading;
        public int entranceType;

        public InterstitialProcessor(Context context, String adId) {
            super(context, adId, 1);
            AdLog.logError("GoogleAd", "IntersitialAdUnitProcessor create adId " + adId);
        }


        public static InterstitialProcessor getInstance(Context context, String adId) {
            return (InterstitialProcessor) getOrCreate(adId, new AdSourceFactory() {
                @Override
                public AdSource create(String key) {
                    return new InterstitialProcessor(context, adId);
                }
            });
        }

        /**
         * True when no entrance is showing; InterstitialUnit.canLoad uses it to avoid loading over
         * an ad that is on screen.
         */
        public boolean isIdle() {
            return entranceType == 0;
        }

        public boolean isLoaded() {
            return interstitialAd != null;
        }

        public void load() {
            // Returns without a request if the SDK has not started, a load is already running or
            // the name is empty.
            if (!sdkInitialized || loading || TextUtils.isEmpty(name))
                return;
            // Blocks further loads until the SDK reports success or failure.
            loading = true;
            AdRequest request = new AdRequest.Builder().build();
            InterstitialAd.load(context, name, request, new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(InterstitialAd ad) {
                    loading = false;
                    interstitialAd = ad;

                    interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Set the ad reference to null.
                            interstitialAd = null;
                            // Listener exceptions are caught here so the entrance still goes back
                            // to 0 and the processor becomes idle.
                            try {
                                for (AdSource.AdSourceListener listener : listeners) {
                                    listener.onClosed(type, entranceType);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            entranceType = 0;
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            // Called when ad fails to show.
                            interstitialAd = null;
                            // This is zeroed after notifying, so the listeners' entrance filter
                            // matches the unit that showed the ad.
                            AdLog.logError("GoogleAd", "IntersitialAdUnitProcessor onAdFailedToShowFullScreenContent " + adError);
                            for (AdSource.AdSourceListener listener : listeners) {
                                listener.onShowFailed(type, entranceType);
                            }
                            entranceType = 0;
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            // Called when ad is shown.
                            for (AdSource.AdSourceListener listener : listeners) {
                                listener.onOpened(type, entranceType);
                            }
                        }

                        @Override
                        public void onAdImpression() {
                            for (AdSource.AdSourceListener listener : listeners) {
                                listener.onImpression(type, entranceType);
                            }
                        }

                        @Override
                        public void onAdClicked() {
                            AdLog.logError("GoogleAd", "IntersitialAdUnitProcessor onAdClicked ");
                            for (AdSource.AdSourceListener listener : listeners) {
                                listener.onClicked(type, entranceType);
                            }
                        }
                    });

                    // Load completion goes to all attached units regardless of entrance.
                    for (AdSource.AdSourceListener listener : listeners) {
                        listener.onAdLoaded(type);
                    }
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    // Clearing the guard and the entrance leaves the processor idle and ready for
                    // another load.
                    loading = false;
                    interstitialAd = null;
                    entranceType = 0;

                    AdLog.logError("GoogleAd", "IntersitialAdUnitProcessor onAdFailedToLoad " + loadAdError);
                }
            });

        }

        /**
         * Records the entrance for the callbacks that follow; the ViewGroup argument is unused and
         * the ad must already be loaded.
         */
        public void show(Activity activity, ViewGroup ct, int entranceType) {
            this.entranceType = entranceType;
            interstitialAd.show(activity);
        }
    }

    /**
     * Only stores the context; the SDK is not touched until initialize is called.
     */
    public GoogleAdProvider(Context context) {
        this.context = context;
    }

    /**
     * Starts the SDK on a background thread and, on the calling thread, applies the request
     * configuration with test devices and content settings; the configuration may be set before
     * start-up completes.
     */
    public void initialize(boolean testMode, boolean tfcd) {
        new Thread(() -> {
            MobileAds.initialize(context, initializationStatus -> {
                AdLog.logError("GoogleAd", "onInitializationCompletes");
                // The flag is set before init runs, so loads triggered from init can already send
                // requests.
                sdkInitialized = true;
                init(testMode);
            });
        }).start();


        // Devices in this list receive test ads from the SDK whatever ad unit id is requested.
        List<String> testDeviceIds = Arrays.asList("B425EB5291F950B993A5AF6E172584EB", "0471E2E252C784EEB54B32B3D8A49419",
                "C2328AC92FAAC83E07C968C3084EAB24", "5F7FB6BC312791992C16903AD7EF8733", "B1644C5DEFFC2FB5E4970821BACCEE25",
                "136E4F11C6CBFFBA012BCBA392E1F2FD", "0A0BD8C1A74EDF5E58E21F0DB4BA7ACF", "780AE34207499C5DA87D3BC4B2308B84");

        // When tfcd is true requests are tagged child-directed and capped at the G rating;
        // otherwise they are tagged not child-directed and capped at MA.
        RequestConfiguration configuration = new RequestConfiguration.Builder()
                .setTestDeviceIds(testDeviceIds)
                .setTagForChildDirectedTreatment(tfcd ? RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE : RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_FALSE)
                .setMaxAdContentRating(tfcd ? RequestConfiguration.MAX_AD_CONTENT_RATING_G : RequestConfiguration.MAX_AD_CONTENT_RATING_MA)
                .build();
        MobileAds.setRequestConfiguration(configuration);
    }

    /**
     * The lifecycle hooks and setKeyword do nothing for this provider.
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

    @Override
    public void setKeyword(String adId) {

    }

    /**
     * Returns 0 as this provider's type code, with "Admob" as its name.
     */
    @Override
    public int getProxyType() {
        return 0;
    }

    @Override
    public String getProxyName() {
        return "Admob";
    }

    /**
     * Builds one BannerUnit per id returned by filterNonEmpty. In test mode each id is replaced
     * with the test banner id, so the number of units still follows the filtered array.
     */
    @Override
    public void registerBanner(int entranceType, String[] adIds) {
        String[] ids = filterNonEmpty(adIds);
        if (testMode) {
            for (int i = 0; i < ids.length; i++)
                ids[i] = testBannerAdId;
        }

        BannerUnit[] bannerUnits = new BannerUnit[ids.length];
        for (int i = 0; i < ids.length; i++) {
            bannerUnits[i] = new BannerUnit(entranceType, ids[i]);
            // The label takes the entry of the caller's adIds at the same index; the units log it
            // as the original id.
            bannerUnits[i].label = adIds[i];
        }
        // Registering an entrance again replaces its previous banner units in the map.
        bannerAds.put(entranceType, bannerUnits);
    }

    /**
     * Same pattern as registerBanner: filter, swap in the test id in test mode, build one unit per
     * id and store the array under the entrance.
     */
    @Override
    public void registerRewardedInterstitial(int entranceType, String[] adIds) {
        String[] ids = filterNonEmpty(adIds);
        if (testMode) {
            for (int i = 0; i < ids.length; i++)
                ids[i] = testRewardedInterstitialAdId;
        }
        RewardedInterstitialUnit[] rewardedInterstitialUnits = new RewardedInterstitialUnit[ids.length];
        for (int i = 0; i < ids.length; i++) {
            rewardedInterstitialUnits[i] = new RewardedInterstitialUnit(entranceType, ids[i]);
            rewardedInterstitialUnits[i].label = adIds[i];
        }
        // Units built here attach listeners to processors shared by id, so a repeated registration
        // adds new listeners to those processors as well.
        rewardedInterstitialAds.put(entranceType, rewardedInterstitialUnits);
    }

    /**
     * Builds interstitial units the same way; units whose ids are equal end up on one shared
     * InterstitialProcessor.
     */
    @Override
    public void registerInterstitial(int entranceType, String[] adIds) {
        String[] ids = filterNonEmpty(adIds);
        if (testMode) {
            for (int i = 0; i < ids.length; i++)
                ids[i] = testInterstitialAdId;
        }
        InterstitialUnit[] interstitialUnits = new InterstitialUnit[ids.length];
        for (int i = 0; i < ids.length; i++) {
            interstitialUnits[i] = new InterstitialUnit(entranceType, ids[i]);
            interstitialUnits[i].label = adIds[i];
        }

        // This replaces any earlier registration for the entrance. The old units' listeners stay
        // attached to their shared processors.
        interstitialAds.put(entranceType, interstitialUnits);
    }

    /**
     * Each AppOpenUnit loads its own ad, so equal ids here produce separate ads rather than a
     * shared one.
     */
    @Override
    public void registerAppOpen(int entranceType, String[] adIds) {
        String[] ids = filterNonEmpty(adIds);
        if (testMode) {
            for (int i = 0; i < ids.length; i++)
                ids[i] = testAppOpenAdId;
        }

        AppOpenUnit[] openUnits = new AppOpenUnit[ids.length];
        for (int i = 0; i < ids.length; i++) {
            openUnits[i] = new AppOpenUnit(entranceType, ids[i]);
            openUnits[i].label = adIds[i];
        }
        // Stored under the entrance, replacing any earlier array for it.
        appOpenAds.put(entranceType, openUnits);
    }

    /**
     * Every unit for the entrance is built from the same adEntry, so they share its autoRefresh
     * setting and styles.
     */
    @Override
    public void registerNative(int entranceType, String[] adIds, AdEntry adEntry) {
        String[] ids = filterNonEmpty(adIds);
        if (testMode) {
            for (int i = 0; i < ids.length; i++)
                ids[i] = testNativeAdId;
        }

        NativeUnit[] nativeUnits = new NativeUnit[ids.length];
        for (int i = 0; i < ids.length; i++) {
            nativeUnits[i] = new NativeUnit(entranceType, ids[i], adEntry);
            nativeUnits[i].label = adIds[i];
        }
        nativeAds.put(entranceType, nativeUnits);
    }

    /**
     * Builds rewarded units the same way; units with equal ids share one RewardedProcessor and its
     * loaded ad.
     */
    @Override
    public void registerRewarded(int entranceType, String[] adIds) {
        String[] ids = filterNonEmpty(adIds);
        if (testMode) {
            for (int i = 0; i < ids.length; i++)
                ids[i] = testRewardedAdId;
        }

        RewardedUnit[] rewardedUnits = new RewardedUnit[ids.length];
        for (int i = 0; i < ids.length; i++) {
            rewardedUnits[i] = new RewardedUnit(entranceType, ids[i]);
            rewardedUnits[i].label = adIds[i];
        }
        rewardedAds.put(entranceType, rewardedUnits);
    }

    /**
     * Reports the static flag set when SDK start-up completes; it is shared by every provider
     * instance.
     */
    public static boolean isSdkInitialized() {
        return sdkInitialized;
    }
}
