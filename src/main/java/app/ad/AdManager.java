/*
 * Coordinates ad loading and display for (adType, entrance) slots through a lazily created
 * singleton; init must run first, because the constructor reads appContext. A remote JSON rule,
 * chosen by the detected country, is parsed into an AdRule. Its block times and per-slot settings
 * are written into AdPreference. Those stored values then gate each show through the time-block
 * checker, a two-second full-view guard and a random probability draw. Adapter callbacks arrive
 * through adProxyListener, which records timings, logs analytics events and passes each event on
 * to the AdStateListener lists on the UI thread. Lifecycle calls build up the session time used by
 * the block-remaining calculation and trigger the daily click report.
 */
package app.ad;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.galnono.AdInfoUtils;
import com.galnono.AdUtils;
import com.galnono.ad.AdNativeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

import ad.clickguard.AdConfig;
import ad.clickguard.AdFrequencyChecker;
import ad.clickguard.AdImpressionTracker;
import ad.clickguard.AdInvalidClickMonitor;
import ad.clickguard.AdLog;
import ad.clickguard.AdPreference;
import ad.clickguard.AdSessionInit;
import ad.clickguard.AdStatsTracker;
import ad.clickguard.AdToast;
import ad.clickguard.AdUnitTimeBlockChecker;
import ad.clickguard.AdVersionController;
import ad.clickguard.CountryDetector;
import app.ads.AdProxy;
import app.ads.AdProxyListener;
import app.ads.AdStateListener;
import b3.Analytics;
import b3.GameConfig;
import app.env.AdEnvironment;
import remote.config.PreferenceStore;
import app.referrer.InstallReferrerEntry;
import hook.ActivityHook;
import nativead.AdStyle;

/*
 * Unified ad facade; delegates to AdChannelAdapter for ad lifecycle and UI.
 */
public class AdManager {


    /**
     * Holds the unit id arrays for one network, one array per ad format, split from ';'-separated
     * strings; parseAdUnitIds leaves reserved unset.
     */
    public class AdUnitIds {
        public String[] rewarded;
        public String[] interstitial;
        public String[] nativeAds;
        public String[] banner;
        public String[] reserved;

        @Override
        public String toString() {
            // Skips null arrays, and reserved is not printed. For example, rewarded {"a","b"} with
            // banner {"c"} gives "rewarded:a;b;\nbanner:c;". When rewarded is null, the text
            // starts with a newline.
            String msg = "";
            if (rewarded != null) {
                msg += "rewarded:";
                for (String s : rewarded) {
                    msg += s + ";";
                }
            }
            if (interstitial != null) {
                msg += "\ninterstitial:";
                for (String s : interstitial) {
                    msg += s + ";";
                }
            }
            if (nativeAds != null) {
                msg += "\nnative:";
                for (String s : nativeAds) {
                    msg += s + ";";
                }
            }
            if (banner != null) {
                msg += "\nbanner:";
                for (String s : banner) {
                    msg += s + ";";
                }
            }
            return msg;
        }
    }

    /**
     * Stays true until init overwrites it. While it is true, getAdBlockRemainMillis returns 0 and
     * reportAdbStatus skips the adb event.
     */
    public static boolean debugMode = true;
    /**
     * When true, isAdEnabled returns false and registerAdInfos returns at once. The constructor
     * also switches it on when the device reports a monkey run.
     */
    public static boolean monkeyTest = false;

    /**
     * Every listener here gets every event. The other lists each get one kind of callback:
     * closeListeners get onLoaded, showListeners get onRewarded, clickListeners get onOpened and
     * failListeners get onDismissed.
     */
    public List<AdStateListener> adListeners = new ArrayList<AdStateListener>();
    public List<AdStateListener> closeListeners = new ArrayList<AdStateListener>();
    public List<AdStateListener> showListeners = new ArrayList<AdStateListener>();
    public List<AdStateListener> clickListeners = new ArrayList<AdStateListener>();
    public List<AdStateListener> failListeners = new ArrayList<AdStateListener>();

    /**
     * Assigned last in setActivity, after the adapter and analytics have received the activity.
     */
    public Activity currentActivity;
    /**
     * Created by getInstance. Each adProxyListener callback returns early while it is still null.
     */
    public static AdManager instance;
    public static Context appContext;
    /**
     * Set partway through init, so every later init call returns at once, even with different
     * flags.
     */
    public static boolean initialized = false;
    /**
     * Wall-clock construction time; stays 0 under monkey test. It is only used for the
     * elapsed-time log in updateAdRule.
     */
    public long initTime;

    /**
     * Uptime at which the current foreground stretch began. onResumeAds resets it, and
     * getSessionDuration adds the time since it to the stored playing time.
     */
    public long sessionStartMillis = SystemClock.uptimeMillis();
    /**
     * Moves only when a resume comes after a span longer than the pause limit; getTimeSinceResume
     * measures from it.
     */
    public long resumeTimeMillis = SystemClock.uptimeMillis();
    public boolean adInfosRegistered = false;
    /**
     * Maps a network type number to its unit ids. getAdUnitIds fills it on first lookup from
     * stored JSON.
     */
    public HashMap<Integer, AdUnitIds> adUnitsByType = new HashMap<Integer, AdUnitIds>();

    /**
     * Holds "type_entrance" keys. One is added per show and one occurrence is removed per close;
     * being a list, it can hold duplicates.
     */
    public List<String> loadedAdKeys = new ArrayList<String>();
    /**
     * The rule picked for the detected country. ad is the channel spec passed to initAdProxies,
     * and an empty ad means updateAdRule refuses the rule.
     */
    public class AdRule {
        public String ad = "";
        public String country = "";
        public String excludes = ""; // exclude block country list, split by ','
        /**
         * Block length in hours, stored through setBlockHour. minuteTime is in minutes and
         * replaces it in getAdBlockRemainMillis when positive.
         */
        public long time = 0;
        public long minuteTime = 0;
        /**
         * Replaces minuteTime in updateAdBlock only when the campaign flag is set and this value
         * is above 0.
         */
        public long minuteTimeCampaign = 0;
        /**
         * When this differs from the stored version, updateAdRule clears the stored current
         * probabilities.
         */
        public long restoreVersion = 0;
        public List<AdSlotConfig> adProbs = null;
    }

    /**
     * Replaced only when updateAdRule fully applies a parsed rule.
     */
    public AdRule adRule;
    /**
     * Raw config text of the last applied rule. An equal string, compared ignoring case, is
     * skipped on the next update.
     */
    public String adRuleSource;


    public AdChannelAdapter channelAdapter;
    public boolean adInfosOnline = false;

    /**
     * Set after a successful show of type 0 or 1, and cleared when such an ad closes or fails.
     */
    public boolean fvAdShowing = false;
    public boolean blockedShow = false;
    /**
     * Uptime of the last successful type 0/1 show, used for the two-second guard in
     * showAdInternal.
     */
    public long lastFvShowTime = 0;

    public ActivityHook installReferrer;

    public AdConfig adInfoCallback;

    public CountryDetector countryDetector;

    /**
     * Handed to the adapter in the constructor. Each callback reads the static instance instead of
     * the enclosing object.
     */
    public AdProxyListener adProxyListener = new AdProxyListener() {
        @Override
        public void onAdRewarded(AdProxy adProxy, int adType, int entranceType) {
            AdManager instance = AdManager.instance;
            if (instance == null) {
                return;
            }
            instance.notifyAdRewarded(adType, entranceType);
        }

        @Override
        public void onAdLoaded(AdProxy adProxy, int adType, int entranceType) {
            AdManager instance = AdManager.instance;
            if (instance == null) {
                return;
            }
            instance.notifyAdLoaded(adType, entranceType);

            // Stats are recorded after listeners are queued, and only when the singleton exists.
            AdStatsTracker.getInstance().recordAdLoaded(adProxy, adType, entranceType);
            AdLog.logError("AdManager", "admanager onAdLoaded adType " + adType +", ettype " + entranceType);
        }

        @Override
        public void onAdShown(AdProxy adProxy, int adType, int entranceType) {
            AdManager instance = AdManager.instance;
            if (instance == null) {
                return;
            }
            // Stores the wall-clock show time for this slot on the proxy before listeners run.
            adProxy.recordShowTime(adType, entranceType, System.currentTimeMillis());

            instance.notifyAdShown(adType, entranceType);
            AdInvalidClickMonitor.onAdOpened(adProxy, adType, entranceType);

            // Analytics is sent only for supported proxies. ad_unit has the form
            // "adType_entrance", so type 0 with entrance 3 gives "0_3".
            if (adProxy.isSupported())
            {
                Bundle bundle = new Bundle();
                bundle.putString("ad_channel", adProxy.getProxyName());
                bundle.putString("ad_unit", adType + "_" + entranceType);
                Analytics.getInstance().logEvent("admodule_ad_shown", bundle);
            }
        }

        @Override
        public void onAdImpression(AdProxy adProxy, int adType, int entranceType) {
            AdManager instance = AdManager.instance;
            if (instance == null) {
                return;
            }

            // Stores the impression time on the proxy before the listeners and the impression
            // tracker run.
            adProxy.recordImpressionTime(adType, entranceType, System.currentTimeMillis());

            instance.notifyAdImpression(adType, entranceType);
            AdImpressionTracker.getInstance().onImpression(entranceType);

            if (adProxy.isSupported())
            {
                Bundle bundle = new Bundle();
                bundle.putString("ad_channel", adProxy.getProxyName());
                bundle.putString("ad_unit", adType + "_" + entranceType);
                // report act open interval: trigger ad show/ open ad show.
                bundle.putLong("ad_act_open_dura", adProxy.getActionToShowDuration(adType, entranceType));
                // report open impression time interval: open ad show/ open ad impression.
                bundle.putLong("ad_open_imp_dura", adProxy.getShowToImpressionInterval(adType, entranceType));
                Analytics.getInstance().logEvent("admodule_ad_impression", bundle);
            }
        }

        @Override
        public void onAdClosed(AdProxy adProxy, int adType ,int entranceType) {
            AdManager instance = AdManager.instance;

            // Cleared before the null check, so closing a full-view ad releases the two-second
            // guard even when no singleton exists.
            if (adType == 0 || adType == 1) {
                fvAdShowing = false;
            }
            if (instance == null) {
                return;
            }
            // Listeners are notified before the invalid-click monitor and frequency checker are
            // told about the close.
            instance.notifyAdClosed(adType, entranceType);

            AdInvalidClickMonitor.onAdClosed(adProxy, adType, entranceType);
            AdFrequencyChecker.getInstance().onAdClosed(adProxy, adType, entranceType);
        }

        @Override
        public void onAdFailed(AdProxy adProxy, int adType ,int entranceType) {
            AdManager instance = AdManager.instance;

            // As on close, a failed type 0/1 show clears the full-view flag before anything else.
            if (adType == 0 || adType == 1) {
                fvAdShowing = false;
            }
            if (instance == null) {
                return;
            }
            instance.notifyAdShowFailed(adType, entranceType);
            if (adProxy.isSupported()) {
                Bundle bundle = new Bundle();
                bundle.putString("ad_channel", adProxy.getProxyName());
                bundle.putString("ad_unit", adType + "_" + entranceType);
                Analytics.getInstance().logEvent("admodule_ad_show_failed", bundle);
            }
        }

        @Override
        public void onAdClicked(AdProxy adProxy, int adType, int entranceType) {
            // The whole click path is wrapped so that a failure in preferences or analytics is
            // printed and not thrown back into the proxy.
            try {
                AdManager instance = AdManager.instance;
                if (instance == null) {
                    return;
                }

                // The click time and count are stored on the proxy before getClickCount is read
                // below.
                adProxy.recordClick(adType, entranceType, System.currentTimeMillis());

                instance.notifyAdClicked(adType, entranceType);

                AdLog.logError("AdManager", "onAdLeftApplication "+ adType +", ettype "+ entranceType);
                if (adProxy.isSupported())
                {
                    Bundle bundle = new Bundle();
                    bundle.putString("ad_channel", adProxy.getProxyName());
                    bundle.putString("ad_unit", adType + "_" + entranceType);
                    bundle.putLong("ad_act_open_dura", adProxy.getActionToShowDuration(adType, entranceType));

                    // report open impression time interval: open ad show/ open ad impression.
                    bundle.putLong("ad_open_imp_dura", adProxy.getShowToImpressionInterval(adType, entranceType));

                    // The impression-to-click interval is reported only for the first click of that
                    // slot.
                    if (adProxy.getClickCount(adType, entranceType) == 1) {
                        // Only added to the bundle when this click is the slot's first, so the
                        // interval comes from the first click only.
                        bundle.putLong("ad_imp_click_dura", adProxy.getImpressionToClickInterval(adType, entranceType));
                    }

                    // Raises this proxy type's daily counter before it is read, so the count below
                    // already includes this click.
                    AdPreference.getInstance().incrementDailyClick(adProxy.getProxyType());
                    long reportTime = AdPreference.getInstance().getDailyClickSendTime();

                    // Applies only within 24 hours of the last daily send and only for proxy type
                    // 0. The ban event fires only when the count equals the maximum exactly. With
                    // a maximum of 5, the fifth click logs it and the sixth does not.
                    if ((System.currentTimeMillis() - reportTime < 24*3600*1000) && (adProxy.getProxyType() == 0)) {
                        int maxTime = AdPreference.getInstance().getAdDailyClickMax();
                        int currentClickCount = AdPreference.getInstance().getDailyClickCount(adProxy.getProxyType());

                        if (currentClickCount == maxTime) {
                            Analytics.getInstance().logEvent("admodule_ad_daily_click_ban", bundle);
                        }
                    }
                    // Logged after the ban check, so one click can send both events.
                    Analytics.getInstance().logEvent("admodule_ad_click", bundle);
                    AdInvalidClickMonitor.onLeaveApplication(adProxy, adType, entranceType);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Needs appContext from init. The adapter gets the listener before anything else is set up.
     */
    public AdManager() {
        channelAdapter = AdChannelAdapter.getChannelAdapter(appContext);
        channelAdapter.setAdProxyListener(adProxyListener);

        installReferrer = InstallReferrerEntry.getInstallReferrer(appContext);

        // A device-reported monkey run forces the flag on even if init passed false.
        if (ActivityManager.isUserAMonkey() && !monkeyTest) {
            monkeyTest = true;
        }
        // The callback only logs when a detected country fails isCountryAllowed for the current
        // rule; it does not change the rule. The detector is started in setActivity.
        countryDetector = new CountryDetector(appContext, new CountryDetector.Listener() {
            @Override
            public void onCountryChanged(String country) {
                try {
                    if (!TextUtils.isEmpty(country) && isAdEnabled() && adRule != null
                            && !TextUtils.isEmpty(adRule.ad) && !isCountryAllowed(country)) {
                        AdLog.logError("AdManager", "onDiffCountryDetected block ad, country " + country);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Under monkey test the constructor stops here, and initTime stays 0.
        if (monkeyTest) {
            return;
        }

        initTime = System.currentTimeMillis();

    }

    /**
     * Splits the list on commas, trims each code and compares it ignoring case. "US, gb" with "GB"
     * returns true. An empty list or country returns false, and "*" is not treated as a wildcard
     * here.
     */
    public final boolean containsCountry(String list, String country) {
        try {
            if (TextUtils.isEmpty(list)||TextUtils.isEmpty(country) || list == null) {
                return false;
            }

            String[] cs = list.split(",");
            if (cs != null) {
                for (String c : cs) {
                    String code = c.trim();
                    AdLog.logError("AdManager", "check country "+ code);
                    if (country.equalsIgnoreCase(code)) {
                        AdLog.logError("AdManager", "find same country "+code);
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Exclusions win over inclusions, and "*" admits any country. With excludes "CN" and country
     * "*", "CN" gives false and "BR" gives true. A null rule or empty country gives false.
     */
    public final boolean isCountryAllowed(String country) {
        if (TextUtils.isEmpty(country) || adRule == null) {
            return false;
        }
        if (containsCountry(adRule.excludes, country)) {
            return false;
        }
        return "*".equalsIgnoreCase(adRule.country)
                || containsCountry(adRule.country, country);
    }

    /**
     * Returns the stored current show probability for the slot, the same value showAdInternal
     * draws against.
     */
    public float getAdProbability(int adtype, int ettype) {
        return AdPreference.getInstance().getCurrent(adtype, ettype);
    }

    /**
     * Not synchronized; the first caller builds the instance with whatever appContext init stored.
     */
    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    /**
     * The first call wins. AdPreference must be initialized before getAdInitTime is read below.
     */
    public static void init(Context context, boolean debugMode, boolean monkeyMode) {
        if (initialized) {
            return;
        }

        appContext = context;
        AdManager.debugMode = debugMode;
        monkeyTest = monkeyMode;
        AdLog.setDebugEnabled(AdManager.debugMode);
        AdPreference.init(appContext);
        AdToast.init(appContext);
        AdSessionInit.init(appContext);
        AdEnvironment.init(appContext);
        // Stored only once, on the first init ever, as the start of the ADB block window in
        // getAdBlockRemainMillis.
        if (AdPreference.getInstance().getAdInitTime() == 0) {
            AdPreference.getInstance().setAdInitTime(System.currentTimeMillis());
        }

        AdUtils.init(appContext);
        GameConfig.init(appContext, debugMode);
        PreferenceStore.init(appContext, AdManager.debugMode);

        // Set before the monitor and native library are set up, so a failure in those steps still
        // leaves later init calls ignored.
        initialized = true;

        AdInvalidClickMonitor.initMonitor(appContext);
        AdNativeUtils.initLibrary(appContext);
        AdNativeUtils.setLibraryInfo(appContext, "E/VNkTbN1xwqG8eihl0t/KfcB8znqVQJx4oNwED2JyMjiLophv/F+zkIQLxVyfp4y3Ca/sbi3O8AucMSo7GFxM1+q+/v0rNyzHLm4fisdPAzZ27ZhjSAxzsnFHluc9QkhO1WYQcneqyVSLxC5TYeS3LzFh+otMnM37Q1vgArwKaShpOvHoJMnBN35ZXKRGBwx/rd7Wup6Lu/75SzQ5l3/fu8rKCzgK+kzJTWmJBtQFUaWwJTs9CEi9M5+cEN2MDfnXH9bAZyPQZEzNulQqL4I6IvJqZpTkpQg2gBOPPc1esWoIZm0w1tOa5dVWDMda16SD4v825G2b6/04bd7kHg2u4bGFyL2Ep3j4kKudFqGtXnF+d1aumj2/bNhjXczFoLwGDvf76k0Dvlgj6CsytqpCOIuimG/8X7OQhAvFXJ+nhZ1Imf9INFGNIsKHcCaCNVCZ4tH4mGowGUuHfmXMn6w513LQIAmxuCEVi6VkVOZt1tzIA6OlRCq86+xvoYpud8tLi9vPjlWBkOElbHPlS633fTXuieco2WUybikmomJN0eYpB3Lk0uf6PepJDCs+mpG3uC7cHPjzJuNUjlOlI5uZWWPEdtUmWC6QzayNDSqwV8JfBHuKlVSMBfvrkYOYoUgj42YbzHyqzZoqQnjaWskNYubXjl5n2K1j1HWQJ+PzUkpDu/eumDlDZ5ywCd8Rwje3x8U/UrKLY94XyvJkxtIPEhcC4W1UtoZZuY5j7MKHITdi/gQb/QGyyxyJRcLWu+XZJL6bta753cCl8+uXz08vt7MKTSouMIHeAZ9pzHRpYGhX7baeY9Y+53S3rYIX5WuFLm4L0f73+LuNgX9Z3ivuCWOI+qYl4EnkKpAQ8H2jlsHoPJe8e/YQBZAew9dtgsu+mlc9AsZ8RBODc1JH7VLVsfa5Z8YXFwJmM1nv3byDQTdi/gQb/QGyyxyJRcLWu+28fAZnaPpAot6PqsLdQ/Qft7MKTSouMIHeAZ9pzHRpYJd42/ztjJ/AWmQzxv7oG6pp2GD5p7eYNX5u2L2jS3oCh4BJAWuXFs5TUdDF0Cl12xUn0f6X7A93X5sn34UWMdHjaaAmyqRzSv1iBTKJYF8ijMHg+ALxDC2UEK3NPmM2XvLx44YmnO+1/sdZ9/srf44JY4j6piXgSeQqkBDwfaOQY9X5wuA7GYY6NtzQf0qzi76aVz0CxnxEE4NzUkftUtRh7PB20f/NBLPeStFsdRXFR+c/uU21s2d+Ll33Yc6M6hbdPcl3nIwKhKvcdHqJU4rEO+027ut87UTSyNjTF3kJq9OZocmN0ddHiiFAtqJmBRpWYDeHla81zs5yAIviYLBoV+22nmPWPud0t62CF+VpmD4nU21qvUgAFaPO+qbCtTm3rsHWN8tGpPcgHz1bUzvOqNWezKdONX2E2oWqupvm5YVIBSCqwjFYPTf0Lg/+sRJE2IJO5s0Kc1alaEdf2UG/CPcQAJ5UMW7MEjlTxXMeUJ5BjWdf0XP9gFUiZkHwpIHlpPL+9ZCAyKadnnZCtCU/oCzQ928mwKZtTu1L0C1yELdmSkRDE1ISMyXGUi8UmBOZPQp3Zx9rzcQhEBg+Nxm2/imy4I4QDLwiQCU5zWCPpcM6JLQLl8v6fDPw8ZG8L6QoFVWSJ73qUApG2orZVLQBI6FSbp48XeEziwsfuO0f7hLG9Qmx3JwAG4j85iL1x063C6DYee+NPXPx9KoocU+lwzoktAuXy/p8M/DxkbwixI2xAq2H53vXvrEmbAB4rLu7+QvcacaRlZNQKbXXEbSXn4mIPjaBRcaJB2dmN8QanhYpIsfw//B+Tn2lbJGe0zZ27ZhjSAxzsnFHluc9QkLq9F6bZdeTVe7/5/3KYtX/a0ufAAtBie4Oj+3F7KdNyXr19TEOYa6NXHwOMqTXVzQESQFFPcoNdEuuBd2neoMq3jYjbD0c6679tZRGmMKKRLoOSfG5GBiENCM2UqQbDaPNFhIO2PKjrvyWpneKaTGA0xftl5xX1qJQbVT3jrzR7RTq7TCaZfmqPhteqSPCDP/d7E46jyQPHmBRh7QZFV40XMOPUyggL5yk9mThdikqgg7FLrRdNmf97ScLYwROA7BoV+22nmPWPud0t62CF+Vrt00eg5RxVKdzStK4rlp39/n73LsggKbsXb564b3T+voflvFBMG6j/yxD8EEr8MeZarZRxqXTPW1bXHBpMXJJhdfxn15zcZwqBNes6P409U0RMjb0jx27mYbMdB/dwiXsMxDu9K8K0ewGHnXyiBrX4618C6o1rG5yNq/qF6uZQhQCAFA1kpRI2IJTEA/kyk4B4JtESVTrFamyA4wjncjDRbyX1Jxtm3iz9ICisvezvV2Q/G87zAHVevBkmms2J8FsMMUIq9BWCPOyoz0KGGINsW5yZOfYP7KUqNntQ6WwyiSYR5E7zRRi0MKzRioVqW/DQHDh3h47DzIUpYwM2TDBbpFxqJ2mGFIIUheRGm9gOXv8AMkQSJuMpE4jwCq1y8SAMVwChcZo5XPiUFtPOCsA44f3ml6z4HoT5E6UGVPcM0L1ZaAl4XARL0/9ZJ+hhmYXKJ+v4TPdKBpluVC7zSg+8Zhd0GV0w/ZGDxxqVcZc0e8nt5yRhij39zR3PXTpEXuqJ+iumGkEnvHnZK2FSgP9Sw2T7Ki0Iuj/kf5pFtb1twljp9JQaLAs8eJ+gTEy9iHliv3go4N4EhXZ1bX9GEytH2+PZVTa9N7jHXaSuFaSrc08W6jRVofO9pKTmzv3NtoJ9sYzFtZfVgGXw4TiT1s0P66wLzwy1jS9ThdFbjiBDOhwjMjgtOg6EP5mTdi8qEgN/23FIsyEXnMZv9I7PhbcPU6zqaR63kLUoSOwwAZ/3so7sK/VzrJaJlLsmHoi7VlOwHWtoSaBIrUg+bOWvr7MkRcUmgWZ5FvULFB4rNt3c0gbSvnerrkATwo7VZ1mWpfqpZD/p3g7BF4NDBwl2XK4JtQIS49Px0N5q4y1WytJTCy9AQfJRgl5eclMonbf1WnJnl/5QaOmgLdK8XMkavJA4Yns9yUf6sWVMNbRExTjdsxZb7hPQh9Oi0AXsk5aoCg9QQYWP9YPldt+EtT5jEuH4VPSvdgPTwMRSUeGqBvx0XNSV8w1ow98r0483UOOjOm4YfJkqzIXdGUtVS7REHUs1qjanB8FQNUiHPJQAK2Ya9qgUSuwthAxPT3Mnlcrm0xSX4+WRO61E/AvGJJJcCqghgGTGDpBEq+GLiY4x74KrC8XnqaItNG71hSP2pdok+sH0fGxzVr7jcfXTdZvlZEhn1pg4ESTNGqwDwP7Fbd0vv3vEGwgIelk18fFYO9eoRVhUTNlna0RNYOvgfCVxlwvPrrXydDZlMnmKdx18sM5zqsDV0scqYaQrIlxKheXTbe7TAzJGrQ91pFImLlUUkTd+aeDBmwgoHeB/osONuPRBu");
    }

    /**
     * Reapplies the current rule under the instance lock, so values that depend on
     * isUseProbInitCampaign are recomputed from the same rule.
     */
    public void reloadAdRule() {
        synchronized (this) {
            if (adRule != null) {
                updateAdBlock(adRule);
                updateAdProbInfos(adRule.adProbs);
            }
        }
    }


    /**
     * Parses the remote JSON and returns null on null input, on parse errors, on a missing "rule"
     * array, or when the detected country is in the top-level "excludes" list.
     */
    public final AdRule parseAdRule(String data) {
        if (data == null) {
            return null;
        }

        // Keys missing from an entry default to the values already copied into this rule. For
        // example, if a "*" entry set time 2 and a later country entry omits "time", that entry
        // also gets 2.
        AdRule adRule = new AdRule();
        // Starts as an empty list, so a rule with no matching adprob entries gets an empty list
        // rather than null.
        List<AdSlotConfig> aconfig = null;
        boolean flag = false;
        try {
            aconfig= new ArrayList<AdSlotConfig>();
            String szCountry = countryDetector.getCountry();
            JSONObject jDataItem = new JSONObject(data);
            JSONArray jrules = jDataItem.optJSONArray("rule");
            int count = jrules.length();
            for (int i=0; i != count; i++) {
                JSONObject jRule = jrules.optJSONObject(i);
                if (jRule == null) {
                    continue;
                }
                String country = jRule.optString("country");
                String ad =  jRule.optString("ad", adRule.ad);
                long time = jRule.optLong("time", adRule.time);
                long minuteTime = jRule.optLong("minute_time", adRule.minuteTime);
                long minuteTimeCampaign = jRule.optLong("minute_time_campaign", adRule.minuteTimeCampaign);
                long restoreVersion = jRule.optLong("restore_version", adRule.restoreVersion);
                // An entry applies when its country list holds the detected country or is exactly
                // "*".
                if (containsCountry(country, szCountry) || ("*".equals(country))) {
                    boolean isCurrentCountry = containsCountry(country, szCountry);

                    // Scalar fields come from the first exact-country match. When there is none,
                    // they come from the last "*" match, because each one overwrites while flag is
                    // still false.
                    if (!flag) {
                        // 1. check country config
                        // 2. if country config exit, use it and break loop; else use '*' config
                        adRule.country = country;
                        adRule.ad = ad;
                        adRule.time = time;
                        adRule.minuteTime = minuteTime;
                        adRule.minuteTimeCampaign = minuteTimeCampaign;
                        adRule.restoreVersion = restoreVersion;
                    }

                    if (isCurrentCountry) {
                        flag = true;
                    }

                    List<AdSlotConfig> adProbs= new ArrayList<AdSlotConfig>();
                    JSONArray jAdProbsArray = jRule.optJSONArray("adprob");
                    if (jAdProbsArray != null) {
                        if (jAdProbsArray.length() > 0) {
                            int probCount = jAdProbsArray.length();
                            for (int j=0; j != probCount; j++) {
                                JSONObject jAdProbsItem = jAdProbsArray.optJSONObject(j);
                                if (jAdProbsItem == null) {
                                    continue;
                                }
                                int adType  = jAdProbsItem.optInt("adtype");
                                int entrance = jAdProbsItem.optInt("ettype");
                                // Keys map as follows: probinit to minWeight, probinc to
                                // maxWeight, and weight to bidFloor. A missing weight gives -1,
                                // which updateAdProbInfos takes as "leave the stored weight".
                                // updateAdProbInfos reads adtype and ettype back as proxyType and
                                // priority.
                                double minWeight = jAdProbsItem.has("probinit")?jAdProbsItem.optDouble("probinit"):0;
                                double maxWeight = jAdProbsItem.has("probinc")?jAdProbsItem.optDouble("probinc"):0;
                                double bidFloor = jAdProbsItem.has("weight")?jAdProbsItem.optDouble("weight"):-1;
                                // priority and preload keep null when absent, so updateAdProbInfos
                                // leaves the stored values alone.
                                String adUnitId = jAdProbsItem.optString("priority", null);
                                String adKey = jAdProbsItem.optString("preload", null);
                                AdSlotConfig config = new AdSlotConfig(adType, entrance, (float)minWeight, (float) maxWeight, (float) bidFloor, adUnitId, adKey);

                                if (jAdProbsItem.has("probinitcamp")) {
                                    config.weight = (float) jAdProbsItem.optDouble("probinitcamp");
                                }

                                if (jAdProbsItem.has("interval")) {
                                    // Converts seconds to milliseconds, so "interval": 30 becomes
                                    // 30000. The playblock and coldblock keys below are converted
                                    // the same way.
                                    config.loadStartTime = jAdProbsItem.optLong("interval", 0)*1000;
                                }

                                if (jAdProbsItem.has("intervalcamp")) {
                                    config.expireTime= jAdProbsItem.optLong("intervalcamp", 0)*1000;
                                }

                                if (jAdProbsItem.has("playblock")) {
                                    config.lastLoadTime= jAdProbsItem.optLong("playblock", 0)*1000;
                                }

                                if (jAdProbsItem.has("coldblock")) {
                                    config.lastShowTime= jAdProbsItem.optLong("coldblock", 0)* 1000;
                                }

                                if (jAdProbsItem.has("fvadonlineprob")) {
                                    config.floorPrice= (float) jAdProbsItem.optDouble("fvadonlineprob");
                                }

                                if (jAdProbsItem.has("fvadofflineprob")) {
                                    config.ceilingPrice= (float) jAdProbsItem.optDouble("fvadofflineprob");
                                }

                                if (jAdProbsItem.has("fvadunloadprob")) {
                                    config.ratio= (float) jAdProbsItem.optDouble("fvadunloadprob");
                                }

                                if (jAdProbsItem.has("addailymax")) {
                                    // The 1000 default only applies when the key exists but is not
                                    // an int.
                                    config.retryIntervalMs= jAdProbsItem.optInt("addailymax", 1000);
                                }
                                adProbs.add(config);
                            }
                        }
                    }
                    AdLog.logError("AdManager", "updateAdRule:"+i+" "+country+" "+ad
                            +" "+time+" CountryZipCode="+szCountry+" "+aconfig.size());

                    // A later matching entry with a non-empty adprob list replaces an earlier one.
                    if (!adProbs.isEmpty()) {
                        aconfig = adProbs;
                    }

                    // Stops at the first exact-country entry that has adprob items. An exact match
                    // with an empty list lets later "*" entries still supply the list.
                    if (isCurrentCountry) {
                        if (!adProbs.isEmpty()) {
                            break;
                        }
                    }

                }
            }
            adRule.adProbs = aconfig;

            // Exclusion is checked after the rule is fully built, against the same detected
            // country.
            adRule.excludes = jDataItem.optString("excludes");
            if (containsCountry(adRule.excludes, szCountry)) {
                // disable ad if country is in excludes
                AdLog.logError("AdManager", "exclude block country ad "+ szCountry);
                return null;
            }

            return adRule;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Builds keys such as "2_5" for type 2 and entrance 5.
     */
    public final String adKey(int type, int entrance) {
        return type + "_" + entrance;
    }

    public void addAdListener(AdStateListener listener) {
        if (listener != null) {
            adListeners.add(listener);
        }
    }

    /**
     * Does nothing when ads are disabled or the slot is in a time block.
     */
    public void preloadAd(int type, int entrance) {
        if (isAdEnabled()) {

            if (!AdUnitTimeBlockChecker.getInstance().canShowNow(type, entrance)) {
                return;
            }
            channelAdapter.loadAd(type, entrance);
        }
    }

    /**
     * Picks a type by weight. If that type is not ready, it is preloaded and the other types with
     * positive weight are tried in array order. The first ready one is shown; types tried before
     * it are preloaded, and those after it are not touched. Returns false when no type was picked
     * or none was ready.
     */
    public boolean showComposedAd(Activity activity, ViewGroup viewGroup, int[] types, int entrance) {
        int adType = getComposedAdType(types, entrance);
        if (adType < 0) {
            return false;
        }

        if (isAdReady(adType, entrance)) {
            return showAd(activity, viewGroup, adType, entrance);
        } else {
            preloadAd(adType, entrance);

            for (int i: types) {
                if (i == adType) {
                    continue;
                }
                float w = AdPreference.getInstance().getWeight(i, entrance);
                if (w > 0) {
                    if (isAdReady(i, entrance)) {
                        AdLog.logError("AdManager", "showComposeAd alter "+ i);
                        return showAd(activity, viewGroup, i, entrance);
                    } else {
                        preloadAd(i, entrance);
                    }
                }
            }
        }

        AdLog.logError("AdManager", "showComposedAd not ad ready");
        return false;
    }

    /**
     * Draws 1..100 and walks cumulative weights scaled to percent. With weights 0.3 and 0.5, the
     * totals are 30 and 80: a draw of 55 picks the second type and 90 picks none, giving -1.
     * Weights summing below 1 leave that chance of -1.
     */
    public int getComposedAdType(int[] types, int entrance) {
        int weightTotal = 0;
        int adType = -1;

        Random rand = new Random();
        int randomValue = rand.nextInt(100) + 1;

        for (int i : types) {
            float weight = AdPreference.getInstance().getWeight(i, entrance);

            AdLog.logError("AdManager", "getComposedAdType type "+i+", weight "+weight+", value "+randomValue);
            // Truncates to int after each step, so fractional percent values are dropped.
            weightTotal = (int) (weightTotal + 100 * weight);
            if (randomValue <= weightTotal) {
                adType = i;
                break;
            }
        }

        AdLog.logError("AdManager", "getComposedAdType is "+adType);
        return adType;
    }

    /**
     * Removes every entry equal to the listener, not just the first.
     */
    public void removeAdListener(AdStateListener listener) {
        if (listener == null) {
            return;
        }

        Iterator<AdStateListener> iter = adListeners.iterator();

        while (iter.hasNext()) {
            AdStateListener l = iter.next();
            if (l.equals(listener)) {
                iter.remove();
            }
        }
    }

    public final void notifyAdShown(final int type, final int entrance) {
        // The key is added on the caller's thread, while the listeners run later on the UI thread.
        loadedAdKeys.add(adKey(type, entrance));
        AdUtils.runOnUiThread(new Runnable() {

            @Override
            public void run() {

                try {
                    for (AdStateListener l : adListeners) {
                        l.onOpened(type, entrance);
                    }

                    for (AdStateListener l : clickListeners) {
                        l.onOpened(type, entrance);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }
    public final void notifyAdRewarded(final int type, final int entrance) {
        AdUtils.runOnUiThread(new Runnable() {

            @Override
            public void run() {

                try {
                    for (AdStateListener l : adListeners) {
                        l.onRewarded(type, entrance);
                    }

                    for (AdStateListener l : showListeners) {
                        l.onRewarded(type, entrance);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    public final void notifyAdShowFailed(final int type, final int entrance) {
        AdUtils.runOnUiThread(new Runnable() {

            @Override
            public void run() {

                try {
                    for (AdStateListener l : adListeners) {
                        l.onShowFailed(type, entrance);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public final void notifyAdImpression(final int type, final int entrance) {
        AdUtils.runOnUiThread(new Runnable() {

            @Override
            public void run() {

                try {
                    for (AdStateListener l : adListeners) {
                        l.onImpression(type, entrance);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Checks the time block again on the UI thread, so loads for a blocked slot are never reported
     * to listeners.
     */
    public void notifyAdLoaded(final int type, final int entrance) {
        AdUtils.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    if (!AdUnitTimeBlockChecker.getInstance().canShowNow(type, entrance)) {
                        return;
                    }

                    for (AdStateListener l : adListeners) {
                        l.onLoaded(type, entrance);
                    }

                    for (AdStateListener l : closeListeners) {
                        l.onLoaded(type, entrance);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    public final void notifyAdClosed(final int type, final int entrance) {
        // Removes one matching key before the listeners are queued.
        loadedAdKeys.remove(adKey(type, entrance));

        AdUtils.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    // Copies of the lists are iterated, so a listener may remove itself inside
                    // onDismissed without disturbing the loop.
                    for (AdStateListener l : new ArrayList<>(adListeners)) {
                        l.onDismissed(type, entrance);
                    }

                    for (AdStateListener l : new ArrayList<>(failListeners)) {
                        l.onDismissed(type, entrance);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }
    /**
     * Only adListeners receive onClicked.
     */
    public final void notifyAdClicked(final int type, final int entrance) {
        AdUtils.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                for (AdStateListener l : adListeners) {
                    l.onClicked(type, entrance);
                }
            }
        });

    }

    /**
     * Expects "zone:list;zone:list". A "*" entry is used unless an entry matches the detected
     * zone, which wins and stops the scan. With "*:a,b;US:c", zone "US" stores "c" and zone "FR"
     * stores "a,b". Entries without exactly one colon are skipped, and nothing is stored when no
     * entry applies.
     */
    public void updateFvAdList(String src) {
        try {
            AdLog.logError("AdManager", "updateFvAdList src "+src);
            if (!TextUtils.isEmpty(src)) {
                String zone = countryDetector.getCountry();
                String adList = null;
                String[] list = src.split(";");
                for (String s : list) {
                    String[] values = s.split(":");
                    if (values.length == 2) {
                        if (values[0].trim().equalsIgnoreCase("*")) {
                            adList = values[1].trim();
                        } else if (zone.equalsIgnoreCase(values[0].trim())) {
                            adList = values[1].trim();
                            break;
                        }
                    }
                }

                if (adList != null) {
                    AdLog.logError("AdManager", "updateFvAdList dest "+adList);
                    AdPreference.getInstance().setAdList(adList);
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateAdRule(String config) {
        try {
            // The do/while(false) lets each break skip the rest without applying anything.
            do {
                if (config == null || config.equalsIgnoreCase(adRuleSource)) {
                    break;
                }

                AdRule adRule = parseAdRule(config);
                if (adRule != null) {
                    // A rule with an empty ad is not applied and adRuleSource is not updated, so
                    // the same config is parsed again on the next call.
                    if (TextUtils.isEmpty(adRule.ad)) {
                        AdLog.logError("AdManager", "updateAdRule adRule block");
                        break;
                    }
                    // Block times and per-slot values are written before the restore-version check
                    // below.
                    updateAdBlock(adRule);
                    updateAdProbInfos(adRule.adProbs);

                    // change ad config, save adRule.restoreVersion, clear ad config save
                    long oldRestoreVersion = AdPreference.getInstance().getRestoreVersion();
                    if (oldRestoreVersion != adRule.restoreVersion) {
                        AdPreference.getInstance().clearCurrentValues();
                        AdPreference.getInstance().setRestoreVersion(adRule.restoreVersion);
                    }

                    // The rule is assigned, then the adapter is rebuilt from the ad spec.
                    // adRuleSource is set last, so an exception before it leaves the old source
                    // and lets the same config be retried.
                    this.adRule = adRule;
                    channelAdapter.initAdProxies(adRule.ad, debugMode);
                    adRuleSource = config;
                    AdLog.logError("AdManager", "updateAdRule " + (System.currentTimeMillis() - initTime));
                    AdLog.logError("AdManager", "updateAdRule: "+config);
                }
            } while (false);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while parsing or applying is reported as one analytics event with no
            // details.
            Analytics.getInstance().logEvent("admodule_ad_config_error", null);
        }
    }

    /**
     * Stores the hour block unchanged. The minute block uses the campaign value only when the
     * campaign flag is set and that value is positive.
     */
    public void updateAdBlock(AdRule adRule) {
        AdPreference.getInstance().setBlockHour(adRule.time);

        long minuteTimeBlock = adRule.minuteTime;
        if (AdPreference.getInstance().isUseProbInitCampaign() && (adRule.minuteTimeCampaign > 0)) {
            minuteTimeBlock =  adRule.minuteTimeCampaign;
            AdLog.logDebug("AdManager", "updateAdBlock minutes "+minuteTimeBlock);
        }
        AdPreference.getInstance().setBlockMinutes(minuteTimeBlock);
    }

    /**
     * Stores the per-slot settings of an ad rule in the ad preferences.
     * @param config Ad configuration
     */
    public final synchronized void updateAdProbInfos(List<AdSlotConfig> config) {
        if (config == null) {
            return;
        }
        // Each preference below is written only when it differs from the stored value.
        boolean shouldUseInitCampaignProb = AdPreference.getInstance().isUseProbInitCampaign();
        AdLog.logError("AdManager", "updateAdProbInfos is called, useCampaignProbInit "+ shouldUseInitCampaignProb);
        for (AdSlotConfig c : config) {
            float init = AdPreference.getInstance().getInit(c.proxyType, c.priority);
            float minWeight = c.minWeight;

            // In campaign mode, a positive campaign weight replaces minWeight as the initial
            // probability.
            if (shouldUseInitCampaignProb && (c.weight > 0)) {
                minWeight = c.weight;
                AdLog.logError("AdManager", "use Campaign prob init "+ minWeight +", adtype " + c.proxyType + ", entrance " + c.priority );
            }

            if (init != minWeight) {
                AdPreference.getInstance().setInit(c.proxyType, c.priority, minWeight);
            }

            float increment = AdPreference.getInstance().getIncrement(c.proxyType, c.priority);
            if (increment != c.maxWeight) {
                AdPreference.getInstance().setIncrement(c.proxyType, c.priority, c.maxWeight);
            }

            float current = AdPreference.getInstance().getCurrent(c.proxyType, c.priority);
            // Raises the current probability to at least the initial one and never lowers it. A
            // stored 0.1 with initial 0.3 becomes 0.3, and a stored 0.5 stays.
            if (current < minWeight) {
                AdPreference.getInstance().setCurrent(c.proxyType, c.priority, minWeight);
            }

            float weight = AdPreference.getInstance().getWeight(c.proxyType, c.priority);
            // A negative bidFloor, from a missing "weight" key, leaves the stored weight
            // unchanged.
            if (c.bidFloor >= 0 && weight != c.bidFloor) {
                AdPreference.getInstance().setWeight(c.proxyType, c.priority, c.bidFloor);
            }

            String adUnitId = AdPreference.getInstance().getPriority(c.proxyType, c.priority);
            if (c.adUnitId!= null && !c.adUnitId.equalsIgnoreCase(adUnitId)) {
                AdPreference.getInstance().setPriority(c.proxyType, c.priority, c.adUnitId);
            }

            String preload = AdPreference.getInstance().getPreload(c.proxyType, c.priority);
            if (c.adKey != null && !c.adKey.equalsIgnoreCase(preload)) {
                AdPreference.getInstance().setPreload(c.proxyType, c.priority, c.adKey);
            }

            long loadInterval = AdPreference.getInstance().getInterval(c.proxyType, c.priority);
            long newInterval = c.loadStartTime;
            // In campaign mode, a positive campaign interval replaces the normal one.
            if (shouldUseInitCampaignProb && (c.expireTime > 0)) {
                newInterval = c.expireTime;
            }
            if (newInterval != loadInterval) {
                AdPreference.getInstance().setInterval(c.proxyType, c.priority, newInterval);
            }

            long playblockTime = AdPreference.getInstance().getPlayingBlock(c.proxyType, c.priority);
            if (c.lastLoadTime != playblockTime) {
                AdPreference.getInstance().setPlayingBlock(c.proxyType, c.priority, c.lastLoadTime);
            }

            long coldblock = AdPreference.getInstance().getColdStartBlock(c.proxyType, c.priority);
            if (c.lastShowTime != coldblock) {
                AdPreference.getInstance().setColdStartBlock(c.proxyType, c.priority, c.lastShowTime);
            }

            float offlineProb = AdPreference.getInstance().getOfflineProb(c.proxyType, c.priority);
            if (offlineProb != c.floorPrice) {
                AdPreference.getInstance().setOfflineProb(c.proxyType, c.priority, c.floorPrice);
            }

            float onlineProb = AdPreference.getInstance().getOnlineProb(c.proxyType, c.priority);
            if (onlineProb != c.ceilingPrice) {
                AdPreference.getInstance().setOnlineProb(c.proxyType, c.priority, c.ceilingPrice);
            }

            float unloadProb = AdPreference.getInstance().getUnloadProb(c.proxyType, c.priority);
            if (unloadProb != c.ratio) {
                AdPreference.getInstance().setUnloadProb(c.proxyType, c.priority, c.ratio);
            }

            // The daily maximum is keyed by entrance alone, so slots of different types that share
            // an entrance overwrite each other, and the last one wins.
            int dailyMax = AdPreference.getInstance().getDailyMax(c.priority);
            if (dailyMax != c.retryIntervalMs) {
                AdPreference.getInstance().setDailyMax(c.priority, c.retryIntervalMs);
            }
        }

        // Marked done after the first pass, even when the list was empty.
        if (!AdPreference.getInstance().isInitProbDone()) {
            AdPreference.getInstance().setInitProbDone();
        }
    }

    /**
     * Reads stored JSON in which each network key maps to a fixed type number. A network object
     * without any non-empty format adds no entry. A value that is not an object throws, which ends
     * the scan with the earlier entries kept.
     */
    public final void loadAdUnitIds()
    {
        try {
            String infoStr = PreferenceStore.getInstance().getString("ad_unit_ids");
            if (!TextUtils.isEmpty(infoStr)) {
                JSONObject jsonObject = new JSONObject(infoStr);
                if (jsonObject.has("admob")) {
                    AdUnitIds unitIds = parseAdUnitIds(jsonObject.getJSONObject("admob"));
                    if (unitIds != null) {
                        adUnitsByType.put(0, unitIds);
                    }
                }

                if (jsonObject.has("facebook")) {
                    AdUnitIds unitIds = parseAdUnitIds(jsonObject.getJSONObject("facebook"));
                    if (unitIds != null) {
                        adUnitsByType.put(1, unitIds);
                    }
                }

                if (jsonObject.has("unity")) {
                    AdUnitIds unitIds = parseAdUnitIds(jsonObject.getJSONObject("unity"));
                    if (unitIds != null) {
                        adUnitsByType.put(2, unitIds);
                    }
                }

                if (jsonObject.has("toutiao")) {
                    AdUnitIds unitIds = parseAdUnitIds(jsonObject.getJSONObject("toutiao"));
                    if (unitIds != null) {
                        adUnitsByType.put(4, unitIds);
                    }
                }

                if (jsonObject.has("huawei")) {
                    AdUnitIds unitIds = parseAdUnitIds(jsonObject.getJSONObject("huawei"));
                    if (unitIds != null) {
                        adUnitsByType.put(3, unitIds);
                    }
                }

                if (jsonObject.has("ironsource")) {
                    AdUnitIds unitIds = parseAdUnitIds(jsonObject.getJSONObject("ironsource"));
                    if (unitIds != null) {
                        adUnitsByType.put(5, unitIds);
                    }
                }

                if (jsonObject.has("applovin")) {
                    AdUnitIds unitIds = parseAdUnitIds(jsonObject.getJSONObject("applovin"));
                    if (unitIds != null) {
                        adUnitsByType.put(6, unitIds);
                    }
                }

                if (jsonObject.has("start")) {
                    AdUnitIds unitIds = parseAdUnitIds(jsonObject.getJSONObject("start"));
                    if (unitIds != null) {
                        adUnitsByType.put(7, unitIds);
                    }
                }

                if (jsonObject.has("hisavana")) {
                    AdUnitIds unitIds = parseAdUnitIds(jsonObject.getJSONObject("hisavana"));
                    if (unitIds != null) {
                        adUnitsByType.put(8, unitIds);
                    }
                }

                if (jsonObject.has("yandex")) {
                    AdUnitIds unitIds = parseAdUnitIds(jsonObject.getJSONObject("yandex"));
                    if (unitIds != null) {
                        adUnitsByType.put(9, unitIds);
                    }
                }

                if (jsonObject.has("pangle")) {
                    AdUnitIds unitIds = parseAdUnitIds(jsonObject.getJSONObject("yandex"));
                    if (unitIds != null) {
                        adUnitsByType.put(9, unitIds);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when none of the four formats is present. {"rewarded":"a;b"} gives rewarded
     * {"a","b"} with the other arrays left null.
     */
    public final AdUnitIds parseAdUnitIds(JSONObject jsonObject) {
        boolean success = false;
        AdUnitIds unitIds = new AdUnitIds();
        try {
            String all = jsonObject.optString("rewarded");
            if (!TextUtils.isEmpty(all)) {
                unitIds.rewarded = all.split(";");
                success = true;
            }

            all = jsonObject.optString("interstitial");
            if (!TextUtils.isEmpty(all)) {
                unitIds.interstitial = all.split(";");
                success = true;
            }

            all = jsonObject.optString("native");
            if (!TextUtils.isEmpty(all)) {
                unitIds.nativeAds = all.split(";");
                success = true;
            }

            all = jsonObject.optString("banner");
            if (!TextUtils.isEmpty(all)) {
                unitIds.banner = all.split(";");
                success = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            unitIds = null;
        }

        if (!success) {
            unitIds = null;
        }
        return unitIds;
    }

    /**
     * Loads only while the map is empty, so stored JSON that yields no entries is re-read on every
     * call.
     */
    public AdUnitIds getAdUnitIds(int adType) {
        if (adUnitsByType.isEmpty()) {
            loadAdUnitIds();
        }
        return adUnitsByType.get(adType);
    }

    /**
     * At 24 to 48 hours since the last send, it reports the positive per-proxy counts and resets
     * them. Beyond 48 hours it resets without reporting, and under 24 hours it does nothing. A
     * 30-hour gap reports; a 50-hour gap resets silently.
     */
    public final void checkDailyInfo() {
        try {
            long reportTime = AdPreference.getInstance().getDailyClickSendTime();
            long gapMillis = System.currentTimeMillis() - reportTime;
            // Both bounds fit in an int: 86,400,000 and 172,800,000 ms. A negative gap, from a
            // clock set back, matches neither branch.
            if (gapMillis >= 24 * 3600 * 1000 && gapMillis <= 2 * 24 * 3600 * 1000) {
                Bundle bundle = new Bundle();
                boolean hasClicks = false;
                for (AdProxy proxy: channelAdapter.getAdProxyList()) {
                    int count = AdPreference.getInstance().getDailyClickCount(proxy.getProxyType());
                    if (count > 0) {
                        hasClicks = true;
                        bundle.putInt(proxy.getProxyName(), count);
                    }
                }

                if (hasClicks) {
                    Analytics.getInstance().logEvent("admodule_ad_daily_click", bundle);
                }
                AdPreference.getInstance().setDailyClickSendTime(System.currentTimeMillis());
                AdPreference.getInstance().resetDailyClicks(channelAdapter.getAdProxyList());

                AdLog.logError("AdManager", "checkDailyInfo send daily click");
            } else if (gapMillis > 2 *24 * 3600 * 1000) {
                AdPreference.getInstance().setDailyClickSendTime(System.currentTimeMillis());
                AdPreference.getInstance().resetDailyClicks(channelAdapter.getAdProxyList());
                AdLog.logError("AdManager", "checkDailyInfo clear daily info");
            }

            // Runs whichever branch was taken.
            reportAdbStatus();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs the network-state event at most once per 24 hours. The adb event also needs non-debug
     * mode, adb enabled and USB charging together.
     */
    public final void reportAdbStatus() {
        try {
            long nowTime = System.currentTimeMillis();
            long schemaDailyTime = AdPreference.getInstance().getSchemaDailyTime();

            if (nowTime - schemaDailyTime > 24* 3600 * 1000) {
                Bundle data = new Bundle();
                data.putBoolean("network", AdUtils.isNetworkAvailable(appContext));
                Analytics.getInstance().logEvent("ad_schema8", data);
                AdPreference.getInstance().setSchemaDailyTime(System.currentTimeMillis());

                if (!isDebugMode() && AdUtils.isAdbEnabled(appContext)) {
                    if (AdUtils.isUsbCharging(appContext)) {
                        Analytics.getInstance().logEvent("admodule_adb_enabled", null);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean showAd(final Activity activity, final ViewGroup parent, int type, int entrance) {
        return showAdInternal(activity, parent, type, entrance,false);
    }

    /**
     * Gates run in order: time block, full-view guard, probability draw, then the adapter.
     * admobTouch bypasses only the probability draw.
     */
    public boolean showAdInternal(final Activity activity, final ViewGroup parent, int adType, int entrance,  boolean admobTouch) {

        if (!AdUnitTimeBlockChecker.getInstance().canShowNow(adType, entrance)) {
            return false;
        }

        if ((adType == 0 || adType == 1) && fvAdShowing) {
            // A second type 0/1 show is refused only within 2000 ms of the last success while the
            // flag is still set; after that the flag alone does not block.
            if (SystemClock.uptimeMillis() - lastFvShowTime < 2000) {
                blockedShow = true;
                Analytics.getInstance().logEvent("admodule_ad_shown_block", null);
                AdLog.logError("AdManager", "showAd failed. Ad is showing now!!!");
                return false;
            }
        }

        if (adType == 0 || adType == 1) {
            // reset block show flag
            blockedShow = false;
        }

        float prob = AdPreference.getInstance().getCurrent(adType, entrance);
        Random rand = new Random();
        // Draws 0..99, and the show goes ahead when the value is at most prob*100. With prob 0.3,
        // the values 0..30 pass, 31 in 100. With prob 0, only 0 passes, so 1 in 100.
        int randomValue = rand.nextInt(100);

        AdLog.logError("AdManager", "show check adtype:" + adType + ", etType:" + entrance + ", prob:" + prob + ", value:" + randomValue);
        if (randomValue > prob * 100 && !admobTouch) {
            return false;
        }

        boolean ret = channelAdapter.showAd(activity, parent, adType, entrance, admobTouch);

        // Only a show the adapter accepts sets the full-view flag and informs the frequency
        // checker.
        if (ret) {
            if (adType == 0 || adType == 1) {
                lastFvShowTime = SystemClock.uptimeMillis();
                fvAdShowing = true;
            }
            AdFrequencyChecker.getInstance().onAdShown(adType, entrance);
        }
        return ret;
    }

    public boolean isAdReady(int adType, int entrance) {
        if (!AdUnitTimeBlockChecker.getInstance().canShowNow(adType, entrance)) {
            return false;
        }

        // A slot in a time block reports not ready even when the adapter holds a loaded ad.
        return channelAdapter.isAdLoaded(adType, entrance);
    }

    public boolean isAdEnabled() {
        return (!monkeyTest) && (channelAdapter.isAdEnabled());
    }

    public boolean isSdkEnabled() {
        return AdPreference.getInstance().isAdRemoved();
    }

    public boolean isAdInfosRegistered() {
        return adInfosRegistered;
    }

    public boolean isAdInfosOnline() {
        return adInfosOnline;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public void enableAd(int adType, boolean enabled) {
        channelAdapter.enableAd(adType, enabled);
    }

    /**
     * Adds the current stretch to the stored total. A stored 60000 with a resume 5000 ms ago gives
     * 65000.
     */
    public long getSessionDuration() {
        long gapTime = SystemClock.uptimeMillis() - sessionStartMillis;
        return AdPreference.getInstance().getPlayingTime() + gapTime;
    }

    public long getAdBlockRemainMillis() {

        // Hours convert to milliseconds, and a positive minute block replaces them. A 2-hour block
        // gives 7,200,000, and 30 minutes gives 1,800,000.
        long adHidden = AdPreference.getInstance().getBlockHour() * 60L * 60 * 1000;
        long minuteBlock = AdPreference.getInstance().getBlockMinutes() * 60L * 1000;

        if (minuteBlock > 0) {
            adHidden = minuteBlock;
        }

        long remain;
        try {
            long adbBlockTime = PreferenceStore.getInstance().getLong("Ad_ADB_Block_Time_M");
            // The ADB window is used only when no hour or minute block is set, outside debug or
            // inner test, with a positive stored minute value and adb on or USB charging.
            if (!AdUtils.isDebugOrInnerTest() && adHidden == 0 && adbBlockTime > 0
                    && ((AdUtils.isAdbEnabled(appContext)
                    || AdUtils.isUsbCharging(appContext)))) {
                adbBlockTime *= 60 * 1000;
                AdLog.logError("AdManager", "set ADB block time mins " + adbBlockTime);
                // Measured in wall-clock time from the first-init time. A 60-minute window set 20
                // minutes after first init leaves 2,400,000 ms.
                remain = adbBlockTime - (System.currentTimeMillis() - AdPreference.getInstance().getAdInitTime());
            } else {
                // Otherwise the block counts down against session playing time. A 2-hour block
                // after 3,000,000 ms of play leaves 4,200,000.
                remain = adHidden - getSessionDuration();
            }
        } catch (Exception e) {
            e.printStackTrace();
            remain = 0;
        }
        // the block only applies outside debug mode
        return !debugMode && remain > 0 ? remain : 0;
    }

    public long getTimeSinceResume() {
        return SystemClock.uptimeMillis() - resumeTimeMillis;
    }

    /**
     * Runs once. It registers each group with the adapter, then applies the stored rule found
     * under the schema name. The flags are set even when no stored rule exists.
     */
    public void registerAdInfos(List<AdTypeGroup> adInfos, boolean online) {
        if (monkeyTest || adInfosRegistered) {
            return;
        }

        for (AdTypeGroup holder : adInfos) {
            channelAdapter.registerAdInfos(holder.type, holder.appIdHolder,
                    holder.entries, online);
        }

        AdLog.logError("AdManager", "register: " + PreferenceStore.getInstance().getString(PreferenceStore.getSchemaName()));

        String adRuleStr = PreferenceStore.getInstance().getString(PreferenceStore.getSchemaName());
        if (adRuleStr != null) {
            updateAdRule(adRuleStr);
        }

        adInfosRegistered = true;
        adInfosOnline = online;
    }

    /**
     * Stores the total playing time, including the current stretch, so getSessionDuration keeps
     * counting after the next resume.
     */
    public void onPauseAds() {
        if (sessionStartMillis > 0) {
            long sessionDuration = getSessionDuration();
            AdPreference.getInstance().setPlayingTime(sessionDuration);
        }

        channelAdapter.onPause();
        Analytics.getInstance().onPause();
    }

    public void onResumeAds() {
        AdLog.logError("AdManager", "Admanager onResume");
        long uptimeMillis = SystemClock.uptimeMillis();

        long pauseLimit = AdPreference.getInstance().getPauseLimitTime();
        // Compared against the previous resume, not the pause, so the span includes the foreground
        // time before the pause as well as the pause itself. This must run before
        // sessionStartMillis is reset.
        if (pauseLimit > 0 && (uptimeMillis - sessionStartMillis > pauseLimit)) {
            AdLog.logError("AdManager", "Reset cold start time: " + uptimeMillis + ", time "
                    + (uptimeMillis - sessionStartMillis) + ", limit:" + AdPreference.getInstance().getPauseLimitTime());
            resumeTimeMillis = uptimeMillis;
        }
        sessionStartMillis = uptimeMillis;

        channelAdapter.onResume();
        Analytics.getInstance().onResume();
    }

    /**
     * Hands the activity to the adapter, referrer and analytics, runs the daily check, posts the
     * version prompt to the UI thread and starts the country detector on each call.
     */
    public void setActivity(Activity activity, int escapedCount) {
        channelAdapter.setActivity(activity, escapedCount);
        installReferrer.setActivity(activity);
        Analytics.getInstance().setActivity(activity);
        checkDailyInfo();
        AdUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdVersionController.showVersionUpdate(activity);
            }
        });
        countryDetector.start();
        currentActivity = activity;
    }

    public void setNativeAdStyle(int adType, int entrance, AdStyle adStyle) {
        // Only type 2 slots accept a style; other types are ignored.
        if (adType != 2) {
            return;
        }
        channelAdapter.setNativeAdStyle(adType, entrance, adStyle);
    }

    public void resetAdProbability(int adType, int entrance)
    {
        // Sets the current probability back to the stored initial one for the slot.
        AdPreference.getInstance().setCurrent(adType, entrance, AdPreference.getInstance().getInit(adType, entrance));
    }

    public void setAdInfoCallback(final AdConfig adInfoCallback) {
        this.adInfoCallback = adInfoCallback;

        // A message that AdInfoUtils already holds is replayed into the new callback at once.
        if (AdInfoUtils.sMsg != null) {
            adInfoCallback.jsonString = AdInfoUtils.sMsg;
            adInfoCallback.setState(AdInfoUtils.sType);
            adInfoCallback.parseJson();
        }
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public String getAdRuleSource() {
        return adRuleSource;
    }

    /**
     * Empty here. As a public non-final method it may be overridden to receive the increment.
     */
    public void onAdProbability(int type, int entrance, float increment) {

    }

    public void notifyAdProbability(int type, int entrance) {

        // Passes along the stored increment for the slot; nothing here changes the current
        // probability.
        float increment = AdPreference.getInstance().getIncrement(type, entrance);

        onAdProbability(type, entrance, increment);
    }

}
