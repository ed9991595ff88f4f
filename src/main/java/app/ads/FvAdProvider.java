/*
 * Supplies a dialog ad whose load does nothing: each DialogAd decides if it may show by comparing
 * random draws against online, offline and unload probabilities read from AdPreference per ad type
 * and entrance type. isLoaded and isReady choose between the online and offline flags by current
 * connectivity, and unforced redraws happen at most once per 3 seconds. show builds an AdDialog
 * from a game library through reflection, attaches dismiss and click proxies, and reports shown,
 * closed or failed events to the provider listener. canShow tests the flags against a caller's
 * bitmask, and markShown forces a fresh draw.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.ViewGroup;

import com.galnono.AdUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.Random;

import app.ad.AdEntry;
import ad.clickguard.AdLog;
import ad.clickguard.AdPreference;
import b3.Analytics;
import remote.config.PreferenceStore;

public class FvAdProvider extends AdProxy {

	/**
	 * Unit with an empty ad ID whose type code comes from the register methods: 0 for rewarded, 1
	 * for interstitial. The three canShow fields are redrawn by updateProbabilityForced and read
	 * by isReady, isLoaded and canShow.
	 */
	public class DialogAd extends AdUnit {

		public boolean canShowOnline;
		public boolean canShowOffline;
		public boolean canShowUnload;
		public long lastUpdateTime;

		/**
		 * The constructor draws all three flags at once; this first draw always runs because
		 * lastUpdateTime starts at 0.
		 */
		public DialogAd(int type, int entranceType) {
			super(type, entranceType, "");
			// Flags: 1 = online, 2 = offline, 4 = unload
			updateProbability(7);

		}

		final AdProxy getProvider() {
			return FvAdProvider.this;
		}

		@Override
		public boolean isReady() {
			if (!super.isReady()) {
				return false;
			}
			// Online, either the online or the unload flag is enough; offline, only the offline
			// flag counts. Unlike isLoaded, this never redraws.
			if (AdUtils.isNetworkAvailable(getContext(FvAdProvider.this))) {
				return canShowOnline() || canShowUnload();
			}
			return canShowOffline();
		}

		@Override
		public boolean isLoaded() {
			try {
				if (AdUtils.isNetworkAvailable(getContext(FvAdProvider.this))) {
					int flags = 0;

					// Only flags that are currently false are redrawn, so a true flag stays true
					// until a forced update; for example online false and unload true gives mask 1
					// and redraws only online. The 3-second throttle still applies.
					if (!canShowOnline) {
						flags = 1;
					}
					if (!canShowUnload) {
						flags |= 4;
					}
					if (flags != 0) {
						updateProbability(flags);
					}

					AdLog.logError("FvAd", "isLoaded online " + canShowOnline + ", unload " + canShowUnload);
					// The fields are read after the redraw, so a successful draw takes effect in
					// this same call.
					return canShowOnline || canShowUnload;
				} else {
					if (!canShowOffline) {
						updateProbability(2);
					}
					AdLog.logError("FvAd", "isLoaded offline " + canShowOffline);
					return canShowOffline;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Any exception, for example from the connectivity check, reports not loaded.
			return false;
		}

		/**
		 * Nothing to fetch; readiness comes only from the probability flags.
		 */
		@Override
		public void load() {
		}

		@Override
		public void show(Activity context, ViewGroup v) {
			try {
				// The dialog classes are found by name at runtime, so a missing class or a changed
				// signature lands in the catch below and reports onAdFailed.
				Class<?> clazz = Class.forName("com.galnono.android.game.library.ui.dialog.AdDialog");
				Class<?> clickListenerClass = Class.forName("com.galnono.android.game.library.ui.dialog.AdDialog$OnAdClickListener");
				Constructor constructor = clazz.getDeclaredConstructor(Context.class, String.class, Boolean.class);
				constructor.setAccessible(true);
				// The dialog gets the activity, the ad list from AdPreference and the
				// FV_Ad_Show_Hint setting.
				Object dialog = constructor.newInstance(context, AdPreference.getInstance().getAdList(), PreferenceStore.getInstance().getBoolean("FV_Ad_Show_Hint"));
				InvocationHandler handler = new InvocationHandler() {
					@Override
					public Object invoke(Object o, Method method, Object[] objects) {
						// Only onDismiss is handled; calls to any other method on this proxy
						// return null.
						if (method.getName().equals("onDismiss")) {
							AdProxy proxy = getProvider();
							if (proxy.listener != null) {
								proxy.listener.onAdClosed(proxy, adType, entranceType);
							}
						}
						return null;
					}
				};

				Object dismissListener = java.lang.reflect.Proxy.newProxyInstance(DialogInterface.OnDismissListener.class.getClassLoader(), new Class[]{DialogInterface.OnDismissListener.class}, handler);
				clazz.getMethod("setOnDismissListener", DialogInterface.OnDismissListener.class).invoke(dialog, dismissListener);

				Object adClickListener = java.lang.reflect.Proxy.newProxyInstance(clickListenerClass.getClassLoader(), new Class[]{clickListenerClass}, new InvocationHandler() {
					@Override
					public Object invoke(Object o, Method method, Object[] objects) {
						try {
							if (method.getName().equals("onClick")) {
								// The first callback argument is read as the clicked package name
								// and logged together with current connectivity.
								String pkg = (String)objects[0];
								Bundle bundle = new Bundle();
								bundle.putString("package", pkg);
								bundle.putBoolean("network", AdUtils.isNetworkAvailable(getContext(FvAdProvider.this)));
								Analytics.getInstance().logEvent("fvad_dialog_click", bundle);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						return null;
					}
				});
				clazz.getMethod("setOnAdClickListener", clickListenerClass).invoke(dialog, adClickListener);

				// If the dialog declines to show, the listener gets onAdFailed and none of the
				// shown events.
				if (!(boolean)clazz.getMethod("canShow").invoke(dialog)) {
					AdProxy proxy = getProvider();
					if (proxy.listener != null) {
						proxy.listener.onAdFailed(proxy, adType, entranceType);
					}
					return;
				}

				clazz.getDeclaredMethod("show").invoke(dialog);
				String showPackage = (String)clazz.getDeclaredMethod("getShowPackageName").invoke(dialog);
				Bundle bundle = new Bundle();
				// Without a package name the show event is still logged, with an empty bundle.
				if (showPackage != null) {
					bundle.putString("package", showPackage);
					bundle.putBoolean("network", AdUtils.isNetworkAvailable(getContext(FvAdProvider.this)));
				}

				Analytics.getInstance().logEvent("fvad_dialog_show", bundle);
				AdProxy proxy = getProvider();
				if (proxy.listener != null) {
					proxy.listener.onAdShown(proxy, adType, entranceType);
					AdProxy proxy2 = getProvider();
					proxy2.listener.onAdImpression(proxy2, adType, entranceType);
					AdProxy proxy3 = getProvider();
					proxy3.listener.onAdRewarded(proxy3, adType, entranceType);
				}
				return;
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Reached only after an exception, so any failed reflection step ends in onAdFailed.
			AdProxy proxy = getProvider();
			if (proxy.listener != null) {
				proxy.listener.onAdFailed(proxy, adType, entranceType);
			}
		}

		/**
		 * Tests the mask bits in the order online, offline, unload and returns on the first set
		 * bit whose flag is true; for example mask 6 with offline false and unload true logs
		 * unload and returns true. Connectivity is not consulted here.
		 */
		public boolean canShow(int flags) {
			if ((flags & 1) != 0 && canShowOnline()) {
				AdLog.logError("FvAd", "canShow online");
				return true;
			}
			if ((flags & 2) != 0 && canShowOffline()) {
				AdLog.logError("FvAd", "canShow offline");
				return true;
			}
			if ((flags & 4) != 0 && canShowUnload()) {
				AdLog.logError("FvAd", "canShow unload");
				return true;
			}
			return false;
		}

		public boolean canShowOffline() {
			return canShowOffline;
		}

		public boolean canShowOnline() {
			return canShowOnline;
		}

		public boolean canShowUnload() {
			return canShowUnload;
		}

		public final void updateProbability(int flags) {
			updateProbabilityForced(flags, false);
		}

		/**
		 * Static entry used by markShown to pass the force flag through.
		 */
		public static void update(DialogAd dialogAd, int flags, boolean force) {
			dialogAd.updateProbabilityForced(flags, force);
		}

		public final void updateProbabilityForced(int flags, boolean forced) {
			try {
				long now = SystemClock.uptimeMillis();
				// Unforced calls within 3000 ms of the last completed update, measured by uptime,
				// are dropped, so repeated isLoaded polling cannot keep redrawing.
				if (!forced && lastUpdateTime != 0) {
					if (now - lastUpdateTime < 3000) {
						return;
					}
				}
				AdLog.logError("FvAd", "updateProb enter " + flags);
				float pro;
				Random random = new Random();
				// One draw from 0 to 99 is shared by every flag in this call, so the outcomes are
				// linked: with online probability 0.3 and unload 0.5, value 40 gives online false
				// (40 < 30 fails) and unload true (40 < 50).
				int value = random.nextInt(100);
				if ((flags & 1) != 0) {
					pro = AdPreference.getInstance().getOnlineProb(adType, entranceType);
					// A probability of 1 or more always allows; 0 or less never does, since the
					// draw is never negative.
					if (pro >= 1) {
						canShowOnline = true;
					} else
						canShowOnline = value < pro*100;
					AdLog.logError("FvAd", "updateProb online entrance " + entranceType + ", prob " + pro + ", canShowOnline " + canShowOnline + ", adtype " + adType + ", value " + value);
				}
				if ((flags & 2) != 0) {
					pro = AdPreference.getInstance().getOfflineProb(adType, entranceType);
					if (pro >= 1) {
						canShowOffline = true;
					} else
						canShowOffline = value < pro*100;
					AdLog.logError("FvAd", "updateProb offline entrance " + entranceType + ", prob " + pro + ", canShowOffline " + canShowOffline + ", adtype " + adType + ", value " + value);
				}

				if ((flags & 4) != 0) {
					pro = AdPreference.getInstance().getUnloadProb(adType, entranceType);
					if (pro >= 1) {
						canShowUnload = true;
					} else
						canShowUnload = value < pro * 100;
					AdLog.logError("FvAd", "updateProb unload entrance " + entranceType + ", prob " + pro + ", mCanShowUnload " + canShowUnload + ", adtype " + adType + ", value " + value);
				}
				// The timestamp moves only after every requested draw succeeds; an exception
				// leaves it unchanged and clears all three flags, so the next call may draw again
				// at once.
				lastUpdateTime = now;
			} catch (Exception e) {
				e.printStackTrace();
				canShowOnline = false;
				canShowOffline = false;
				canShowUnload = false;
			}
		}
	}

	public Context context;
	public FvAdProvider(Context context) {
		this.context = context;
	}

	public static Context getContext(FvAdProvider provider) {
		return provider.context;
	}

	@Override
	public void setKeyword(String keyword) {
	}

	@Override
	public boolean isSupported() {
		return false;
	}

	@Override
	public boolean isSupportPreload(int type, int entranceType) {
		return false;
	}

	@Override
	public String getProxyName() {
		return "FvAd";
	}

	@Override
	public int getProxyType() {
		return -1;
	}

	@Override
	public void registerBanner(int entranceType, String[] adUnitIDs) {
	}

	@Override
	public void registerInterstitial(int entranceType, String[] adUnitIDs) {
		// The ad unit IDs are ignored; each entrance type gets exactly one DialogAd with type 1.
		AdUnit[] ads = new AdUnit[1];
		ads[0] = new DialogAd(1, entranceType);
		interstitialAds.put(entranceType, ads);
	}

	@Override
	public void registerNative(int entranceType, String[] adUnitIDs, AdEntry adEntry) {
	}

	@Override
	public void registerAppOpen(int entranceType, String[] adUnitIDs) {
		
	}

	@Override
	public void registerRewardedInterstitial(int entranceType, String[] adUnitIDs) {

	}

	@Override
	public void registerRewarded(int entranceType, String[] adUnitIDs) {
		AdUnit[] ads = new AdUnit[1];
		// As for interstitials, one DialogAd per entrance type, here with type 0.
		ads[0] = new DialogAd(0, entranceType);
		rewardedAds.put(entranceType, ads);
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

	public boolean canShow(int canShowFlags, int type, int entranceType) {
		AdUnit[] ads = null;
		// Returns false early when isAdLoaded reports nothing loaded; otherwise the first ready
		// DialogAd whose flags match the mask decides. Units that are not DialogAd leave ret
		// unchanged.
		if (!isAdLoaded(type, entranceType)) {
			return false;
		}
		boolean ret = false;
		ads = getAds(type, entranceType);
		if (ads != null) {
			for (AdUnit ad : ads) {
				if (!ad.isReady()) {
					continue;
				}

				if (ad instanceof DialogAd) {
					ret = ((DialogAd) ad).canShow(canShowFlags);
				}

				if (ret) {
					break;
				}
			}
		}
		return ret;
	}

	/**
	 * Forces a fresh draw for every DialogAd under the type and entrance, bypassing the 3-second
	 * throttle. Returns true whenever the array is non-empty, even if no element is a DialogAd,
	 * and false for a null or empty array or on exception.
	 */
	public boolean markShown(int canShowFlags, int type, int entranceType) {
		AdUnit[] ads = null;
		try {
			ads = getAds(type, entranceType);
			if (ads != null && ads.length != 0) {
				for (AdUnit ad : ads) {
					if (ad instanceof DialogAd) {
						DialogAd.update((DialogAd) ad, canShowFlags, true);
					}
				}
				return true;
			}
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
