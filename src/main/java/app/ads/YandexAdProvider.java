/*
 * Adapts the Yandex Mobile Ads SDK to the app's AdProxy model: the register methods turn lists of
 * configured ids into per-entrance arrays of banner, interstitial, app-open and rewarded units,
 * and each unit loads, reports whether it is ready and shows its ad. Banner and app-open units
 * drive SDK objects directly. Interstitial and rewarded units delegate to static processor
 * classes, which own the SDK loader and the loaded ad and pass each SDK event to every registered
 * AdSourceListener, tagged with the entrance that asked for the show. Units forward those events
 * to the provider's listener and record the unit on screen in activeUnit. Every load path returns
 * early until init has set the static sdkInitialized flag, so init must run before any load can
 * take effect.
 */
package app.ads;

import ad.clickguard.AdLog;
import app.ad.AdEntry;
import app.ads.AdSource.AdSourceListener;
import remote.config.PreferenceStore;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.galnono.AdUtils;
import com.yandex.mobile.ads.appopenad.AppOpenAd;
import com.yandex.mobile.ads.appopenad.AppOpenAdEventListener;
import com.yandex.mobile.ads.appopenad.AppOpenAdLoadListener;
import com.yandex.mobile.ads.appopenad.AppOpenAdLoader;
import com.yandex.mobile.ads.banner.BannerAdEventListener;
import com.yandex.mobile.ads.banner.BannerAdSize;
import com.yandex.mobile.ads.banner.BannerAdView;
import com.yandex.mobile.ads.common.AdError;
import com.yandex.mobile.ads.common.AdRequest;
import com.yandex.mobile.ads.common.AdRequestConfiguration;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.ImpressionData;
import com.yandex.mobile.ads.common.MobileAds;
import com.yandex.mobile.ads.interstitial.InterstitialAd;
import com.yandex.mobile.ads.interstitial.InterstitialAdEventListener;
import com.yandex.mobile.ads.interstitial.InterstitialAdLoadListener;
import com.yandex.mobile.ads.interstitial.InterstitialAdLoader;
import com.yandex.mobile.ads.rewarded.Reward;
import com.yandex.mobile.ads.rewarded.RewardedAd;
import com.yandex.mobile.ads.rewarded.RewardedAdEventListener;
import com.yandex.mobile.ads.rewarded.RewardedAdLoadListener;
import com.yandex.mobile.ads.rewarded.RewardedAdLoader;

public class YandexAdProvider extends AdProxy {
    /**
     * Static so the static nested processors, which have no provider instance, can check it. Once
     * any provider has run init, it reads true for every instance. It is set right after
     * MobileAds.initialize is called, not in that call's completion callback.
     */
    public static boolean sdkInitialized = false;

    public static boolean isSdkInitialized() {
        return sdkInitialized;
    }

    /**
     * The register methods substitute these demo unit ids for every configured id when testMode is
     * set. They are non-final statics, so assigning them before registration changes what test
     * units load.
     */
    public static String APP_OPEN_AD_ID = "demo-appopenad-yandex";
    public static String REWARDED_AD_ID = "demo-rewarded-yandex";
    public static String INTERSTITIAL_AD_ID = "demo-interstitial-yandex";
    public static String BANNER_AD_ID = "demo-banner-yandex";

    /**
     * Used to build every SDK object (BannerAdView and the loaders) and to read display metrics,
     * so it must stay valid for as long as the units live.
     */
    public Context context;
    /**
     * An interstitial or rewarded unit sets this when its ad opens, and it is reset to null on
     * close. App-open and banner units never touch it.
     */
    public AdUnit activeUnit = null;

    public YandexAdProvider(Context context) {
        this.context = context;
    }

    @Override
    public String getProxyName() {
        return "Yandex";
    }

    @Override
    public int getProxyType() {
        return 9;
    }

    @Override
    public void setKeyword(String token) {
    }

    @Override
    public void registerRewardedInterstitial(int entranceType, String[] rewarededAdIds) {

    }

    @Override
    public void registerNative(int entranceType, String[] adUnitIds, AdEntry adEntry) {
    }

    // In test mode every unit loads the Yandex demo id; the label keeps the configured id.
    @Override
    public void registerBanner(int entranceType, String[] adIds) {
        // Units are built from the filtered ids only. testMode is read at this point, so changing
        // it later does not affect units that are already registered.
        String[] unitIds = filterNonEmpty(adIds);
        if (testMode) {
            for (int k = 0; k < unitIds.length; k++) {
                unitIds[k] = BANNER_AD_ID;
            }
        }
        // Each BannerUnit creates its own BannerAdView in its constructor, so registration already
        // creates the views and fixes their size to the screen width at that moment.
        BannerUnit[] units = new BannerUnit[unitIds.length];
        for (int k = 0; k < unitIds.length; k++) {
            units[k] = new BannerUnit(entranceType, unitIds[k]);
            units[k].label = adIds[k];
        }
        bannerAds.put(entranceType, units);
    }

    @Override
    public void registerInterstitial(int entranceType, String[] adIds) {
        // Same flow as registerBanner, but each InterstitialUnit attaches a listener to a
        // processor obtained for its id. In test mode every unit of every entrance therefore asks
        // for the processor of INTERSTITIAL_AD_ID.
        String[] unitIds = filterNonEmpty(adIds);
        if (testMode) {
            for (int k = 0; k < unitIds.length; k++) {
                unitIds[k] = INTERSTITIAL_AD_ID;
            }
        }
        InterstitialUnit[] units = new InterstitialUnit[unitIds.length];
        for (int k = 0; k < unitIds.length; k++) {
            units[k] = new InterstitialUnit(entranceType, unitIds[k]);
            units[k].label = adIds[k];
        }
        interstitialAds.put(entranceType, units);
    }

    @Override
    public void registerAppOpen(int entranceType, String[] adIds) {
        // Each AppOpenUnit creates its own AppOpenAdLoader, so nothing is shared between app-open
        // units, even when test mode gives them all the same id.
        String[] unitIds = filterNonEmpty(adIds);
        if (testMode) {
            for (int k = 0; k < unitIds.length; k++) {
                unitIds[k] = APP_OPEN_AD_ID;
            }
        }
        AppOpenUnit[] units = new AppOpenUnit[unitIds.length];
        for (int k = 0; k < unitIds.length; k++) {
            units[k] = new AppOpenUnit(entranceType, unitIds[k]);
            units[k].label = adIds[k];
        }
        appOpenAds.put(entranceType, units);
    }

    @Override
    public void registerRewarded(int entranceType, String[] adIds) {
        // As with interstitials, rewarded units with equal ids go through
        // RewardedUnitProcessor.obtain with that id. Their listeners then hear the same processor
        // events and rely on the entrance check to filter them.
        String[] unitIds = filterNonEmpty(adIds);
        if (testMode) {
            for (int k = 0; k < unitIds.length; k++) {
                unitIds[k] = REWARDED_AD_ID;
            }
        }
        RewardedUnit[] units = new RewardedUnit[unitIds.length];
        for (int k = 0; k < unitIds.length; k++) {
            units[k] = new RewardedUnit(entranceType, unitIds[k]);
            units[k].label = adIds[k];
        }
        rewardedAds.put(entranceType, units);
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void init(boolean testMode) {
        // The completion callback only logs; nothing here waits for it before continuing.
        MobileAds.initialize(context, () -> AdLog.logError("YandexAd", "init succeed"));

        // Set before super.init, so any load reached from the base init already passes the
        // isSdkInitialized guards.
        sdkInitialized = true;

        super.init(testMode);
    }

    /**
     * Wraps one BannerAdView created at construction. The view is reused for every load and show,
     * so the loaded and loading flags track its state.
     */
    public class BannerUnit extends AdUnit {
        /**
         * loaded is true only between a successful onAdLoaded and the next load call. loading
         * blocks overlapping requests and is cleared on success, on failure and when the
         * preference blocks the request.
         */
        public boolean loaded = false;
        public boolean loading = false;
        public BannerAdView bannerView;

        public BannerUnit(int entranceType, String adId) {
            super(3, entranceType, adId);
            this.bannerView = new BannerAdView(context);
            // The size is computed once here from the current screen width. A later change of
            // width, such as a rotation, does not resize this view.
            this.bannerView.setAdSize(createBannerSize());
            bannerView.setAdUnitId(adId);
            bannerView.setBannerAdEventListener(new BannerAdEventListener() {
                @Override
                public void onAdLoaded() {
                    // Clearing loading here, and in onAdFailedToLoad, is what lets the next load
                    // call get past its guard.
                    loaded = true;
                    loading = false;
                    AdLog.logError("YandexAd", "BannerAd onAdLoaded, orgAdId " + label);
                    // The provider's listener is optional, and every banner callback checks it for
                    // null before forwarding.
                    if (provider().listener != null) {
                        provider().listener.onAdLoaded(provider(), adType, entranceType);
                    }
                }

                @Override
                public void onAdFailedToLoad(AdRequestError error) {
                    AdLog.logDebug("YandexAd", "BannerAd onAdFailedToLoad errorCode=" + error);
                    // A failure leaves loaded false, as set when the request started, so isLoaded
                    // reports no ad until a later load succeeds.
                    loading = false;
                }

                @Override
                public void onAdClicked() {
                    AdLog.logError("YandexAd", "BannerAd onAdClicked");
                    if (provider().listener != null) {
                        provider().listener.onAdClicked(provider(), adType, entranceType);
                    }
                }

                @Override
                public void onLeftApplication() {

                }

                @Override
                public void onReturnedToApplication() {

                }

                @Override
                public void onImpression(ImpressionData impressionData) {
                    if (provider().listener != null) {
                        provider().listener.onAdImpression(provider(), adType, entranceType);
                    }
                }
            });
        }

        @Override
        public boolean isLoaded() {
            // isEnabled returns true in this class, so the result here is simply loaded.
            if (!isEnabled())
                return false;
            return loaded;
        }

        public boolean isEnabled() {
            return true;
        }

        @Override
        public void load() {
            // Returns without doing anything before the SDK flag is set, while a request is in
            // flight, or for an empty id; none of these cases change loaded.
            if (!isSdkInitialized() || loading || TextUtils.isEmpty(adId)) {
                return;
            }

            // loaded is cleared before the request, so a banner that was already shown stops
            // counting as loaded while its replacement is fetched.
            loaded = false;
            loading = true;
            AdLog.logDebug("YandexAd", "load banner isTest "
                    + provider().testMode + ", adId " + adId);
            // A stored value of 0 for this preference skips the request. Loaded stays false and
            // loading is cleared so a later load can run.
            if (PreferenceStore.getInstance().getLong("Ad_UnBlock_Admob_Banner").longValue() == 0L) {
                AdLog.logError("YandexAd", "BannerAd blocked");
                loading = false;
                return;
            }

            // The unit id was set on the view in the constructor, so the request itself carries no
            // id.
            bannerView.loadAd(new AdRequest.Builder().build());
        }

        @Override
        public void show(Activity activity, ViewGroup parent) {
            if (this.bannerView != null) {
                try {
                    // The container is emptied first so the banner ends up as its only child. If
                    // clearing fails, the error is printed and showing continues.
                    parent.removeAllViews();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                AdLog.logError("YandexAd", "banner show");

                // Android allows a view only one parent, and addView throws if bannerView is still
                // attached to an earlier container, so it has to be free of one before it is added
                // here.
                AdUtils.removeViewParent(bannerView);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                parent.addView(bannerView);
            }
        }

        /**
         * Converts the screen width from pixels to dp and asks the SDK for a sticky banner of that
         * width. For example, 1080 px at density 2.625 gives 411.43, which rounds to 411.
         */
        public final BannerAdSize createBannerSize() {
            DisplayMetrics outMetrics = context.getResources().getDisplayMetrics();
            float density = outMetrics.density;
            int adWidthPixels = outMetrics.widthPixels;
            int adWidth = Math.round(adWidthPixels / density);
            return BannerAdSize.stickySize(context, adWidth);
        }

        /**
         * Returns the enclosing provider for the anonymous listeners, where this would refer to
         * the listener instead.
         */
        final YandexAdProvider provider() {
            return YandexAdProvider.this;
        }

    }

    /**
     * Holds no ad itself. The processor owns the loader and the loaded ad, and this unit's
     * listener filters the processor's events by entrance and forwards them to the provider.
     */
    public class InterstitialUnit extends AdUnit {
        public InterstitialUnitProcessor processor;

        public InterstitialUnit(int entranceType, String adId) {
            super(1, entranceType, adId);
            // The processor loops over all its listeners for each event, so this listener hears
            // events for every entrance. The comparisons with entranceType below drop events meant
            // for other units.
            processor = InterstitialUnitProcessor.obtain(context, adId);
            processor.addListener(new AdSourceListener() {
                @Override
                public void onAdLoaded(int type) {
                    AdLog.logError("YandexAd", "InterstitialAd onAdLoaded entranceType="
                            + entranceType + " adID=" + adId + ", orgAdId" + label);
                    if (provider().listener != null) {
                        provider().listener.onAdLoaded(provider(), adType, entranceType);
                    }
                }

                @Override
                public void onRewarded(int type, int entrance) {

                }

                @Override
                public void onOpened(int type, int entrance) {
                    // 广告打开
                    try {
                        // The unit is marked as the one on screen only when the show was made for
                        // this entrance.
                        if (entrance == entranceType) {
                            provider().activeUnit = InterstitialUnit.this;
                            AdLog.logError("YandexAd", "InterstitialAd onAdOpened orgAdId " + label);
                            if (provider().listener != null) {
                                provider().listener.onAdShown(provider(), adType, entranceType);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onClicked(int type, int entrance) {
                    if (entrance == entranceType
                            && provider().listener != null) {
                        provider().listener.onAdClicked(provider(), adType, entranceType);
                    }
                }

                @Override
                public void onShowFailed(int type, int entrance) {
                    if (entrance == entranceType && provider().listener != null) {
                        provider().listener.onAdFailed(provider(), adType, entranceType);
                    }
                }

                @Override
                public void onImpression(int type, int entrance) {
                    try {
                        if (entrance == entranceType) {
                            AdLog.logError("YandexAd", "InterstitialAd onAdImpression " + entrance);
                            if (provider().listener != null) {
                                provider().listener.onAdImpression(provider(), adType, entranceType);
                                provider().listener.onAdRewarded(provider(), adType, entranceType);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onClosed(int type, int entrance) {
                    try {
                        // activeUnit is cleared for any close from this processor, before the
                        // entrance check. The close notice and the reload below run only for the
                        // matching entrance.
                        provider().activeUnit = null;
                        if (entrance == entranceType) {
                            AdLog.logError("YandexAd", "InterstitialAd onAdClosed");
                            provider().listener.onAdClosed(provider(), adType, entranceType);
                            // Reloads after a close only while the provider is enabled, so the
                            // next show can use a fresh ad. The processor's loading flag stops
                            // duplicate requests when several units reload at once.
                            if (provider().enabled) {
                                load();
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
            // Readiness comes from the processor, so every unit sharing that processor gets the
            // same answer.
            if (!isEnabled())
                return false;
            return processor.isAdLoaded();
        }

        public boolean isEnabled() {
            return true;
        }

        @Override
        public void load() {
            // There is no provider enabled check here, unlike RewardedUnit.load. The guards on SDK
            // state, an in-flight request and an empty id are in the processor.
            processor.loadAd();
            AdLog.logDebug("YandexAd", "load Interstitial isTest "
                    + provider().testMode + ",entranceType" + entranceType + ", adId " + adId);
        }

        @Override
        public void show(Activity activity, ViewGroup parent) {
            AdLog.logDebug("YandexAd", "ad show interstitial");
            // The processor stores the entrance passed on here and attaches it to the events of
            // this show.
            processor.showAd(activity, parent, entranceType);
        }

        final YandexAdProvider provider() {
            return YandexAdProvider.this;
        }

    }

    /**
     * Mirrors InterstitialUnit over a RewardedUnitProcessor and adds the reward callback. In this
     * unit, onRewarded is the only event that leads to the provider's onAdRewarded.
     */
    public class RewardedUnit extends AdUnit {
        public RewardedUnitProcessor processor;

        public RewardedUnit(int entranceType, String adId) {
            super(0, entranceType, adId);
            processor = RewardedUnitProcessor.obtain(context, adId);
            processor.addListener(new AdSourceListener() {
                @Override
                public void onAdLoaded(int type) {
                    AdLog.logError("YandexAd", "RewardedAd onAdLoaded entranceType="
                            + entranceType + " adID=" + adId + ", orgAdId" + label);
                    if (provider().listener != null) {
                        provider().listener.onAdLoaded(provider(), adType, entranceType);
                    }
                }

                @Override
                public void onRewarded(int type, int entrance) {
                    AdLog.logError("YandexAd", "onRewarded type " + entranceType);
                    // Only the unit whose entrance started the show passes the reward on; other
                    // units on the same processor ignore it.
                    if (entrance == entranceType && provider().listener != null) {
                        provider().listener.onAdRewarded(provider(), adType, entranceType);
                    }
                }

                @Override
                public void onOpened(int type, int entrance) {
                    // 广告打开
                    try {
                        if (entrance == entranceType) {
                            AdLog.logError("YandexAd", "Rewarded onAdOpened orgAdId " + entranceType + ", orgAdId " + label);
                            provider().activeUnit = RewardedUnit.this;
                            if (provider().listener != null) {
                                provider().listener.onAdShown(provider(), adType, entranceType);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onClicked(int type, int entrance) {
                    try {
                        if (entrance == entranceType) {
                            AdLog.logError("YandexAd", "Rewarded onLeftApplication type " + entranceType);
                            if (provider().listener != null) {
                                provider().listener.onAdClicked(provider(), adType, entranceType);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onShowFailed(int type, int entrance) {
                    if (entrance == entranceType && provider().listener != null) {
                        provider().listener.onAdFailed(provider(), adType, entranceType);
                    }
                }

                @Override
                public void onImpression(int type, int entrance) {
                    if (entrance == entranceType) {
                        AdLog.logError("YandexAd", "Rewarded onAdImpression");
                        if (provider().listener != null) {
                            provider().listener.onAdImpression(provider(), adType, entranceType);
                        }
                    }
                }

                @Override
                public void onClosed(int type, int entrance) {
                    try {
                        if (entrance == entranceType) {
                            // Here activeUnit is cleared only when the close belongs to this
                            // entrance.
                            provider().activeUnit = null;
                            AdLog.logError("YandexAd", "InterstitialAd onAdClosed");
                            provider().listener.onAdClosed(provider(), adType, entranceType);
                            if (provider().enabled) {
                                load();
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
            if (!isEnabled())
                return false;
            return processor.isAdLoaded();
        }

        public boolean isEnabled() {
            return true;
        }

        @Override
        public void load() {
            // When the provider is disabled, the request is skipped; the same flag also controls
            // the reload after a close.
            if (!provider().enabled) return;
            processor.loadAd();
            AdLog.logDebug("YandexAd", "load reward isTest "
                    + provider().testMode + ", adId " + adId);
        }

        @Override
        public void show(Activity activity, ViewGroup parent) {
            Log.i("ad", "ad show reward");
            this.processor.showAd(activity, parent, entranceType);
        }

        final YandexAdProvider provider() {
            return YandexAdProvider.this;
        }

    }

    /**
     * Loads and shows app-open ads directly through its own AppOpenAdLoader. The ad stays in
     * appOpenAd until it is shown or fails to show, and isLoaded stops accepting it four hours
     * after lastLoadTime.
     */
    public class AppOpenUnit extends AdUnit {
        public AppOpenAd appOpenAd;
        /**
         * True from onAdShown until the ad is dismissed or fails to show; show returns early while
         * it is set.
         */
        public boolean isShowing;
        /**
         * Written both when a request is sent and when an ad arrives. It starts at 0, so isLoaded
         * is false before any load, because the elapsed time is far over four hours.
         */
        public long lastLoadTime;

        /**
         * Created per unit when the instance is built, using the provider's context.
         */
        public AppOpenAdLoader loader = new AppOpenAdLoader(context);
        public AppOpenAdLoadListener loadListener;

        public AppOpenUnit(int entranceType, String adId) {
            super(4, entranceType, adId);
            loadListener = new AppOpenAdLoadListener() {
                @Override
                public void onAdLoaded(AppOpenAd _appOpenAd) {
                    AdLog.logError("YandexAd", "OpenAd onAdLoaded entranceType="
                            + entranceType + " adID=" + adId + ", orgAdId" + label);
                    if (provider().listener != null) {
                        provider().listener.onAdLoaded(provider(), adType, entranceType);
                    }
                    // lastLoadTime still holds the request time here, so the logged difference is
                    // how long the request took. It is then reset so the four-hour window starts
                    // when the ad arrived.
                    AdLog.logError("YandexAd", "OpenAd load time " +
                            (System.currentTimeMillis() - lastLoadTime));
                    // appOpenAd is assigned only after the listener has been told, so a listener
                    // that checks isLoaded at once still sees the previous state.
                    appOpenAd = _appOpenAd;
                    lastLoadTime = System.currentTimeMillis();
                }

                @Override
                public void onAdFailedToLoad(AdRequestError error) {
                    // A failure is only logged. appOpenAd keeps whatever ad it held before, so an
                    // earlier ad that has not expired still counts as loaded.
                    Log.d("YandexAd",
                            "OpenAd onAppOpenAdFailedToLoad errorCode=" + error.toString()
                                    + " entranceType=" + entranceType + " adID=" + adId);
                }

            };
            loader.setAdLoadListener(loadListener);
        }

        @Override
        public boolean isLoaded() {
            if (!isEnabled())
                return false;

            // 1000 * 3600 * 4 is 14,400,000 ms, or four hours: an ad that arrived 3 h 59 min ago
            // still counts, and one that arrived 4 h ago does not. load also sets lastLoadTime, so
            // a new request restarts the window for the ad already held.
            if (System.currentTimeMillis() - lastLoadTime >= 1000L * 3600 * 4) {
                Log.e("YandexAd", "OpenAd timeout");
                return false;
            }

            return appOpenAd != null;
        }

        public boolean isEnabled() {
            return true;
        }

        @Override
        public void load() {
            // There is no in-flight flag here, unlike BannerUnit, so each call sends a new
            // request. The SDK flag and a non-empty id are the only guards.
            if (!isSdkInitialized() || TextUtils.isEmpty(adId)) {
                return;
            }

            // The unit id goes into the AdRequestConfiguration, because this loader, unlike
            // BannerAdView, is not bound to an id.
            loader.loadAd(new AdRequestConfiguration.Builder(adId).build());
            AdLog.logDebug("YandexAd", "load OpenAd isTest "
                    + provider().testMode + ",entranceType" + entranceType + ", adId " + adId);
            lastLoadTime = System.currentTimeMillis();
        }

        @Override
        public void show(Activity activity, ViewGroup parent) {
            Log.i("ad", "ad show openAd");
            // isShowing is set only when onAdShown fires. It blocks a show while an ad is on
            // screen, but not a second call made before the first shown event.
            if (isShowing) {
                Log.e("ad", "openAd is Showing");
                return;
            }
            // A new event listener is attached on each show and replaces any earlier one on this
            // ad object.
            AppOpenAdEventListener appOpenAdEventListener = new AppOpenAdEventListener() {
                @Override
                public void onAdShown() {
                    isShowing = true;
                    provider().listener.onAdShown(provider(), adType, entranceType);

                }

                @Override
                public void onAdDismissed() {
                    // The ad is used once: it is dropped before the close notice, a new one is
                    // requested, and only then is isShowing cleared.
                    appOpenAd = null;
                    provider().listener.onAdClosed(provider(), adType, entranceType);
                    load();
                    isShowing = false;
                }

                @Override
                public void onAdFailedToShow(AdError adError) {
                    // A failed show also drops the ad and clears isShowing, but it does not
                    // request a replacement.
                    provider().listener.onAdFailed(provider(), adType, entranceType);
                    appOpenAd = null;
                    isShowing = false;
                }

                @Override
                public void onAdImpression(ImpressionData impressionData) {
                    provider().listener.onAdImpression(provider(), adType, entranceType);
                }

                @Override
                public void onAdClicked() {
                    provider().listener.onAdClicked(provider(), adType, entranceType);
                }
            };

            appOpenAd.setAdEventListener(appOpenAdEventListener);
            appOpenAd.show(provider().activity);
        }

        final YandexAdProvider provider() {
            return YandexAdProvider.this;
        }

    }

    /**
     * Owns one InterstitialAdLoader and at most one loaded InterstitialAd for its id. It relays
     * load and show events to every AdSourceListener and tags show events with pendingEntrance.
     */
    public static class InterstitialUnitProcessor extends AdSource {

        public InterstitialAdLoader loader = null;

        public InterstitialAd interstitialAd;
        /**
         * True from loadAd until the loader reports success or failure; it blocks overlapping
         * requests in the meantime.
         */
        public boolean loading;
        /**
         * The entrance of the show in progress. It is 0 when no show is pending and is reset after
         * a dismissal, a failed show or a failed load.
         */
        public int pendingEntrance;

        public InterstitialUnitProcessor(Context context, String adId) {
            super(context, adId, 1);

            loader = new InterstitialAdLoader(context);
            loader.setAdLoadListener(new InterstitialAdLoadListener() {
                @Override
                public void onAdLoaded(InterstitialAd yandexInterstitialAd) {
                    interstitialAd = yandexInterstitialAd;
                    // The new ad replaces any earlier one. loading is cleared before the listeners
                    // run, so a listener can start another load.
                    loading = false;
                    for (AdSourceListener l : listeners) {
                        l.onAdLoaded(type);
                    }
                }

                @Override
                public void onAdFailedToLoad(AdRequestError error) {
                    // A failed load drops any held ad, which turns isAdLoaded false, and the
                    // listeners are not told.
                    loading = false;
                    interstitialAd = null;
                    pendingEntrance = 0;
                    AdLog.logError("YandexAd", "interstitialAd onAdFailedToLoad " + error);
                }
            });
            AdLog.logError("YandexAd", "interstitialAd AdUnitProcessor create adId " + adId);
        }

        /**
         * The factory lambda ignores its argument and builds with adId1, the same id that is
         * passed as the key.
         */
        public static InterstitialUnitProcessor obtain(Context context, String adId1) {
            return (InterstitialUnitProcessor) getOrCreate(adId1,
                    adId -> new InterstitialUnitProcessor(context, adId1));
        }

        public boolean isAdLoaded() {
            return interstitialAd != null;
        }

        public void loadAd() {
            // Sends a request only once the SDK flag is set, no request is in flight, and name,
            // the id held by AdSource, is non-empty.
            if (!isSdkInitialized() || loading || TextUtils.isEmpty(name)) {
                return;
            }
            loading = true;
            AdRequestConfiguration config = new AdRequestConfiguration.Builder(name).build();
            loader.loadAd(config);
        }

        public void showAd(Activity activity, ViewGroup parent, int entrance) {
            // The field is read once into a local, so the null check and the show use the same ad
            // even if a callback replaces the field.
            InterstitialAd interstitialAd1 = this.interstitialAd;
            if (interstitialAd1 == null) {
                AdLog.logError("YandexAd", "fail to show, mInterstitialAd is null");
                return;
            }
            try {
                // The event listener is set before show so every callback of this show reaches it.
                // Each callback maps one SDK event to the matching AdSourceListener call.
                interstitialAd1.setAdEventListener(new InterstitialAdEventListener() {
                    @Override
                    public void onAdShown() {
                        for (AdSourceListener l : listeners) {
                            l.onOpened(type, pendingEntrance);
                        }
                    }

                    @Override
                    public void onAdFailedToShow(AdError adError) {
                        // A failed show and a dismissal both drop the ad, so isAdLoaded stays
                        // false until the next successful load. pendingEntrance is reset only
                        // after the listeners have read it.
                        interstitialAd = null;
                        for (AdSourceListener l : listeners) {
                            l.onShowFailed(type, pendingEntrance);
                        }
                        pendingEntrance = 0;
                    }

                    @Override
                    public void onAdDismissed() {
                        interstitialAd = null;
                        for (AdSourceListener l : listeners) {
                            l.onClosed(type, pendingEntrance);
                        }
                        pendingEntrance = 0;
                    }

                    @Override
                    public void onAdClicked() {
                        for (AdSourceListener l : listeners) {
                            l.onClicked(type, pendingEntrance);
                        }
                    }

                    @Override
                    public void onAdImpression(ImpressionData impressionData) {
                        for (AdSourceListener l : listeners) {
                            l.onImpression(type, pendingEntrance);
                        }
                    }
                });
                interstitialAd1.show(activity);
                this.pendingEntrance = entrance;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same structure as InterstitialUnitProcessor, but for rewarded ads, plus onRewarded, which
     * passes the reward event on together with pendingEntrance.
     */
    public static class RewardedUnitProcessor extends AdSource {

        public RewardedAdLoader loader = null;
        public RewardedAd rewardedAd;
        public boolean loading;
        public int pendingEntrance;

        public RewardedUnitProcessor(Context context, String adId) {
            super(context, adId, 0);
            loader = new RewardedAdLoader(context);
            loader.setAdLoadListener(new RewardedAdLoadListener() {
                @Override
                public void onAdLoaded(RewardedAd yandexRewardedAd) {
                    rewardedAd = yandexRewardedAd;
                    loading = false;
                    for (AdSourceListener l : listeners) {
                        l.onAdLoaded(type);
                    }
                }

                @Override
                public void onAdFailedToLoad(AdRequestError error) {
                    AdLog.logError("YandexAd", "rewardAd onAdFailedToLoad " + error);
                    loading = false;
                    rewardedAd = null;
                    pendingEntrance = 0;
                }
            });
            AdLog.logError("YandexAd", "RewardedAdUnitProcessor create adId " + adId);
        }

        public static RewardedUnitProcessor obtain(Context context, String adId1) {
            return (RewardedUnitProcessor) getOrCreate(adId1,
                    adId -> new RewardedUnitProcessor(context, adId1));
        }

        public boolean isAdLoaded() {
            return this.rewardedAd != null;
        }

        public void loadAd() {
            // Uses the same guards as the interstitial processor: the SDK flag, no request in
            // flight, and a non-empty name.
            if (!isSdkInitialized() || loading || TextUtils.isEmpty(name))
                return;

            loading = true;

            AdRequestConfiguration config = new AdRequestConfiguration.Builder(name).build();
            loader.loadAd(config);
        }

        public void showAd(Activity activity, ViewGroup parent, int entrance) {
            RewardedAd rewardedAd1 = this.rewardedAd;
            // With no loaded ad, the call does nothing and no listener is told, so the caller gets
            // no event back.
            if (rewardedAd1 != null) {
                rewardedAd1.setAdEventListener(new RewardedAdEventListener() {
                    @Override
                    public void onAdShown() {
                        for (AdSourceListener l : listeners) {
                            l.onOpened(type, pendingEntrance);
                        }
                    }

                    @Override
                    public void onAdFailedToShow(AdError adError) {
                        rewardedAd = null;
                        AdLog.logError("YandexAd", "RewardedAdUnitProcessor onAdFailedToShowFullScreenContent " + adError);
                        for (AdSourceListener l : listeners) {
                            l.onShowFailed(type, pendingEntrance);
                        }
                        pendingEntrance = 0;
                    }

                    @Override
                    public void onAdClicked() {
                        for (AdSourceListener l : listeners) {
                            l.onClicked(type, pendingEntrance);
                        }
                    }

                    @Override
                    public void onAdDismissed() {
                        // Removes this event listener from the dismissed ad before dropping it, so
                        // that ad sends no further callbacks here.
                        if (rewardedAd != null) {
                            rewardedAd.setAdEventListener(null);
                            rewardedAd = null;
                        }
                        // Takes a copy first so every listener in the loop gets the same entrance,
                        // even if a callback changes pendingEntrance during the loop.
                        int entrance = pendingEntrance;
                        for (AdSourceListener l : listeners) {
                            l.onClosed(type, entrance);
                        }
                        pendingEntrance = 0;
                    }

                    @Override
                    public void onAdImpression(ImpressionData impressionData) {
                        for (AdSourceListener l : listeners) {
                            l.onImpression(type, pendingEntrance);
                        }
                    }

                    @Override
                    public void onRewarded(Reward reward) {
                        // The Reward value is not passed on; listeners learn only that a reward
                        // happened for pendingEntrance.
                        for (AdSourceListener l : listeners) {
                            l.onRewarded(type, pendingEntrance);
                        }
                    }
                });
                rewardedAd1.show(activity);
                this.pendingEntrance = entrance;
            }
        }
    }
}
