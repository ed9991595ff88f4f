/*
 * Wraps the Audience Network SDK's rewarded video, interstitial and banner ads as AdUnit objects
 * that the provider registers per entrance type. Each register method builds one unit per ad unit
 * ID and stores the array under that entrance type in the matching inherited map. Each unit owns
 * its SDK ad object and a listener that clears the unit's loading flag and forwards SDK events to
 * the provider's shared listener, tagged with a type code and the entrance type. init sets the SDK
 * up once; closing a rewarded or interstitial ad starts a reload when the provider's autoLoad flag
 * is set.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.galnono.AdUtils;

import app.ad.AdEntry;
import ad.clickguard.AdLog;

public class FacebookAdProvider extends AdProxy {

	/**
	 * Rewarded video unit, reported to the provider listener with type code 0. Its loading flag
	 * stops overlapping requests and is cleared only by the onError or onAdLoaded callbacks.
	 */
	public class RewardedAd2 extends AdUnit {
		public RewardedVideoAd rewardedVideoAd;
		public boolean loading;
		public long loadStartTime;
		public RewardedVideoAdListener listener;
		public long lastShownTime;

		public RewardedAd2(int entranceType, String adId) {
			super(0, entranceType, adId);

			rewardedVideoAd = new RewardedVideoAd(getContext(FacebookAdProvider.this), adId);
			listener = new RewardedVideoAdListener() {

				@Override
				public void onError(Ad ad, AdError adError) {
					// Clearing loading lets the next load() issue a fresh request; a failed load
					// is only logged and sends no event to the provider listener.
					loading = false;
					// Rewarded video ad failed to load
					AdLog.logError("FacebookAd", "onRewardedAdFailedToLoad type " + entranceType + ", errorMsg " + adError.getErrorMessage() + ", errorCode " + adError.getErrorCode());
				}

				@Override
				public void onAdLoaded(Ad ad) {
					loading = false;
					// Rewarded video ad is loaded and ready to be displayed
					AdLog.logError("FacebookAd", "onRewardedAdLoaded type " + entranceType);
					AdProxy proxy = getProvider();
					if (proxy.listener != null) {
						proxy.listener.onAdLoaded(proxy, 0, entranceType);
					}
					// loadStartTime is set after loadAd returns, so this duration counts from the
					// end of that call until the load callback.
					AdLog.logError("FacebookAd", "RewardedAd load time " + (System.currentTimeMillis() - loadStartTime));
				}

				@Override
				public void onAdClicked(Ad ad) {
					// Rewarded video ad clicked
					AdProxy proxy = getProvider();
					if (proxy.listener != null) {
						proxy.listener.onAdClicked(proxy, 0, entranceType);
					}
				}

				@Override
				public void onLoggingImpression(Ad ad) {
					// Called when the rewarded video ad impression has been
					// logged
					AdLog.logError("FacebookAd", "onRewardedAdOpened type " + entranceType);
					// Records when the ad was actually displayed, taken from the SDK's impression
					// callback rather than from show().
					lastShownTime = System.currentTimeMillis();
					AdProxy provider = getProvider();
					if (provider.listener != null) {
						// Both onAdShown and onAdImpression come from this single impression
						// callback; one null check covers both because getProvider always returns
						// the same outer instance.
						provider.listener.onAdShown(provider, 0, entranceType);
						AdProxy proxy = getProvider();
						proxy.listener.onAdImpression(proxy, 0, entranceType);
					}

				}

				@Override
				public void onRewardedVideoClosed() {
					// Rewarded Video View Closed
					AdLog.logError("FacebookAd", "onRewardedAdClosed type " + entranceType);
					AdProxy proxy = getProvider();
					if (proxy.listener != null) {
						proxy.listener.onAdClosed(proxy, 0, entranceType);
					}
					// Reloading after close keeps a fresh ad ready when autoLoad is on; load()
					// returns at once if a request is already pending.
					if (getProvider().autoLoad) {
						load();
					}
				}

				@Override
				public void onRewardedVideoCompleted() {
					AdLog.logError("FacebookAd", "onUserEarnedReward type " + entranceType);
					AdProxy proxy = getProvider();
					if (proxy.listener != null) {
						proxy.listener.onAdRewarded(proxy, 0, entranceType);
					}
				}
			};
		}

		final FacebookAdProvider getProvider() {
			return FacebookAdProvider.this;
		}

		public boolean isEnabled() {
			return true;
		}

		@Override
		public boolean isLoaded() {
			if (!isEnabled())
				return false;

			// An ad that loaded but was later invalidated by the SDK counts as not loaded, so
			// callers request a new one instead of showing a stale one.
			return rewardedVideoAd.isAdLoaded() && !rewardedVideoAd.isAdInvalidated();
		}

		@Override
		public void load() {
			// Further calls while a request is pending are ignored; there is no timeout, so the
			// flag clears only through the listener callbacks.
			if (loading) {
				return;
			}

			loading = true;
			rewardedVideoAd.loadAd(
					rewardedVideoAd
							.buildLoadAdConfig()
							.withAdListener(listener)
							.build());
			AdLog.logDebug("FacebookAd", "load reward isTest " + testMode + ", adId " + adId);
			loadStartTime = System.currentTimeMillis();
		}

		@Override
		public void show(Activity context, ViewGroup v) {
			Log.i("ad", "ad show reward");
			// The SDK show call is made without consulting isLoaded.
			rewardedVideoAd.show();
		}
	}

	/**
	 * Interstitial unit, reported with type code 1. Besides loading it tracks shown, which is set
	 * from the SDK's show result and cleared on dismiss or error, and loadEnabled, which blocks
	 * every load while false.
	 */
	public class InterstitialAd2 extends AdUnit {
		public InterstitialAd interstitialAd;
		public boolean loading = false;
		public boolean shown = false;
		public boolean loadEnabled = true;
		public long loadStartTime;
		public InterstitialAdListener listener;

		public InterstitialAd2(int entranceType, String adId) {
			super(1, entranceType, adId);

			interstitialAd = new InterstitialAd(getContext(FacebookAdProvider.this), adId);
			listener = new InterstitialAdListener() {
				@Override
				public void onError(Ad ad, AdError adError) {
					Log.d("FacebookAd", "InterstitialAd onAdFailedToLoad errorMsg=" + adError.getErrorMessage() + ", errorCode " + adError.getErrorCode() + " entranceType=" + entranceType + " adID=" + adId);
					loading = false;
					// A failed load also clears shown, so isReady can become true again.
					shown = false;
				}

				@Override
				public void onAdLoaded(Ad ad) {
					loading = false;
					AdLog.logError("FacebookAd", "InterstitialAd onAdLoaded entranceType=" + entranceType + " adID=" + adId);
					AdProxy proxy = getProvider();
					if (proxy.listener != null) {
						proxy.listener.onAdLoaded(proxy, 1, entranceType);
					}
					AdLog.logError("FacebookAd", "InterstitialAd load time " + (System.currentTimeMillis() - loadStartTime));
				}

				@Override
				public void onAdClicked(Ad ad) {
					AdProxy proxy = getProvider();
					if (proxy.listener != null) {
						proxy.listener.onAdClicked(proxy, 1, entranceType);
					}
				}

				@Override
				public void onLoggingImpression(Ad ad) {
					AdProxy proxy = getProvider();
					if (proxy.listener != null) {
						proxy.listener.onAdImpression(proxy, 1, entranceType);
						AdProxy proxy2 = getProvider();
						proxy2.listener.onAdRewarded(proxy2, 1, entranceType);
					}
				}

				@Override
				public void onInterstitialDisplayed(Ad ad) {
					AdProxy proxy = getProvider();
					if (proxy.listener != null) {
						proxy.listener.onAdShown(proxy, 1, entranceType);
					}
				}
				@Override
				public void onInterstitialDismissed(Ad ad) {
					AdLog.logError("FacebookAd", "InterstitialAd onAdClosed");
					// Clearing shown before the optional reload makes this unit ready to be
					// offered again.
					shown = false;
					AdProxy proxy = getProvider();
					if (proxy.listener != null) {
						proxy.listener.onAdClosed(proxy, 1, entranceType);
					}
					if (getProvider().autoLoad) {
						load();
					}
				}
			};
		}

		final FacebookAdProvider getProvider() {
			return FacebookAdProvider.this;
		}

		public boolean isEnabled() {
			return true;
		}

		@Override
		public boolean isReady() {
			// The shown check keeps an interstitial that is still on screen from being offered
			// again, even while the SDK reports it as loaded.
			return super.isReady() && !shown;
		}

		@Override
		public boolean isLoaded() {
			if (!isEnabled())
				return false;
			return interstitialAd.isAdLoaded() && !interstitialAd.isAdInvalidated();
		}

		@Override
		public void load() {
			// loadEnabled is tested before the loading flag, so a blocked unit logs and stays idle
			// whatever its request state.
			if (!loadEnabled) {
				AdLog.logError("FacebookAd", "loadAd block!!!");
				return;
			}
			if (loading) {
				return;
			}

			loading = true;
			interstitialAd.loadAd(
					interstitialAd
							.buildLoadAdConfig()
							.withAdListener(listener)
							.build());
			AdLog.logDebug("FacebookAd", "load Interstitial isTest " + testMode + ",entranceType" + entranceType + ", adId " + adId);
			loadStartTime = System.currentTimeMillis();
		}

		@Override
		public void show(Activity context, ViewGroup v) {
			Log.i("ad", "ad show interstitial");
			// show returns whether the SDK accepted the call; keeping that in shown makes isReady
			// false until onInterstitialDismissed or onError.
			shown = interstitialAd.show();
		}
	}


	/**
	 * Banner unit of fixed 50dp height with type code 3. Its events use the adType field, so a
	 * subclass that changes adType reports its own code. Loaded state is kept locally in loaded
	 * rather than asked of the SDK.
	 */
	public class BannerAd extends AdUnit {
		public AdView adView;
		public boolean loading;
		public boolean loaded = false;
		public AdListener listener;
		public BannerAd(int entranceType, String adId) {
			super(3, entranceType, adId);

			adView = new AdView(getContext(FacebookAdProvider.this), adId, AdSize.BANNER_HEIGHT_50);

			listener = new AdListener() {
				@Override
				public void onError(Ad ad, AdError adError) {
					// loaded stays false here because load() already reset it before the request.
					loading = false;
					Log.d("FacebookAd", "BannerAd onAdFailedToLoad errorMsg=" + adError.getErrorMessage() + ", errorCode " + adError.getErrorCode());
				}

				@Override
				public void onAdLoaded(Ad ad) {
					loaded = true;
					loading = false;
					AdLog.logError("FacebookAd", "BannerAd onAdLoaded");
					AdProxy proxy = getProvider();
					if (proxy.listener != null) {
						proxy.listener.onAdLoaded(proxy, adType, entranceType);
					}
				}

				@Override
				public void onAdClicked(Ad ad) {
					AdProxy proxy = getProvider();
					if (proxy.listener != null) {
						proxy.listener.onAdClicked(proxy, adType, entranceType);
					}
				}

				@Override
				public void onLoggingImpression(Ad ad) {
					AdProxy proxy = getProvider();
					if (proxy.listener != null) {
						proxy.listener.onAdShown(proxy, adType, entranceType);
						AdProxy proxy2 = getProvider();
						proxy2.listener.onAdImpression(proxy2, adType, entranceType);
					}
				}
			};
		}

		final FacebookAdProvider getProvider() {
			return FacebookAdProvider.this;
		}

		public boolean isEnabled() {
			return true;
		}

		@Override
		public boolean isLoaded() {
			if (!isEnabled()) return false;
			return loaded;
		}

		@Override
		public void load() {
			if (loading) {
				return;
			}
			loading = true;
			// Resetting loaded before requesting makes isLoaded false until onAdLoaded fires for
			// the new request.
			loaded = false;
			adView.loadAd(adView.buildLoadAdConfig().withAdListener(listener).build());
			AdLog.logDebug("FacebookAd", "load banner isTest " + testMode + ", adId " + adId);
		}

		@Override
		public void show(Activity context, ViewGroup v) {
			if (adView != null) {
				// The view is detached from any earlier parent first, because Android throws
				// IllegalStateException when adding a view that still has a parent; this lets one
				// AdView move between containers.
				AdUtils.removeViewParent(adView);
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
				params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
				v.addView(adView);
			}
		}
	}

	/**
	 * Reuses the banner unit but sets adType to 2 after the base constructor runs, so units built
	 * by registerNative report type 2 while still loading a 50dp banner.
	 */
	public class MediumBannerAd extends BannerAd {
		public MediumBannerAd(int entranceType, String adId, AdEntry entry) {
			super(entranceType, adId);
			adType = 2;
		}
	}


	public Context context;
	public FacebookAdProvider(Context context) {
		this.context = context;
	}

	/**
	 * Static accessor the inner units use to reach the provider's context when creating SDK ad
	 * objects.
	 */
	public static Context getContext(FacebookAdProvider provider) {
		return provider.context;
	}

	@Override
	public String getProxyName() {
		return "Facebook";
	}

	@Override
	public int getProxyType() {
		return 1;
	}

	@Override
	public void setKeyword(String keyword) {
		
	}

	@Override
	public void registerBanner(int entranceType, String[] adUnitIDs) {
		// One unit per ID in array order; an empty ID array stores an empty array for the entrance
		// type.
		BannerAd[] lst = new BannerAd[adUnitIDs.length];
		for (int i = 0; i < adUnitIDs.length; i++) {
			lst[i] = new BannerAd(entranceType, adUnitIDs[i]);
		}
		bannerAds.put(entranceType, lst);
	}

	@Override
	public void registerInterstitial(int entranceType, String[] adUnitIDs) {
		InterstitialAd2[] lst = new InterstitialAd2[adUnitIDs.length];
		for (int i = 0; i < adUnitIDs.length; i++) {
			lst[i] = new InterstitialAd2(entranceType, adUnitIDs[i]);
		}
		interstitialAds.put(entranceType, lst);
	}

	@Override
	public void registerNative(int entranceType, String[] adUnitIDs, AdEntry adEntry) {
		MediumBannerAd[] lst = new MediumBannerAd[adUnitIDs.length];
		for (int i = 0; i < adUnitIDs.length; i++) {
			lst[i] = new MediumBannerAd(entranceType, adUnitIDs[i], adEntry);
		}
		nativeAds.put(entranceType, lst);
	}

	@Override
	public void registerAppOpen(int entranceType, String[] adUnitIDs) {
		
	}

	@Override
	public void registerRewardedInterstitial(int entranceType, String[] adUnitIDs) {

	}

	@Override
	public void registerRewarded(int entranceType, String[] adUnitIDs) {
		RewardedAd2[] lst = new RewardedAd2[adUnitIDs.length];
		for (int i = 0; i < adUnitIDs.length; i++) {
			lst[i] = new RewardedAd2(entranceType, adUnitIDs[i]);
		}
		rewardedAds.put(entranceType, lst);
	}

	@Override
	public void onDestroy() {
		
	}

	@Override
	public void onPause() {
		
	}

	@Override
	public void onResume() {
		
	}

	@Override
	public void init(boolean test) {
		// Repeat calls are skipped through the inherited initialized flag; super.init runs only
		// after the SDK is initialized and test mode is applied.
		if (initialized) {
			return;
		}
		AudienceNetworkAds.initialize(context);
		AdSettings.setTestMode(test);
		AdSettings.setMixedAudience(true);
		// Callback mode makes the SDK report integration problems through its error callbacks
		// instead of crashing the app.
		AdSettings.setIntegrationErrorMode(AdSettings.IntegrationErrorMode.INTEGRATION_ERROR_CALLBACK_MODE);
		super.init(test);
	}
}
