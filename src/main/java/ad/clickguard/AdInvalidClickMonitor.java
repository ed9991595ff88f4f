/*
 * Watches clicks on tracked ad proxies and disables a proxy for a while when clicks look invalid.
 * The ad code calls onAdOpened, then onLeaveApplication when a click sends the user out of the
 * app, and onAdClosed at the end. The listener registered in initMonitor stamps the time the app
 * goes to background after such a click. On return to foreground it weighs how long the user was
 * away and how soon after the impression the click came. All of this runs through shared static
 * fields, so one ad is followed at a time, while ban state and counters live in AdPreference per
 * proxy type.
 */
package ad.clickguard;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import app.ad.AdManager;
import app.ads.AdProxy;
import b3.Analytics;

import com.galnono.AdUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * All members are static, so the state below is shared by the whole process and by every caller.
 */
public abstract class AdInvalidClickMonitor {
    // Time the app went to background after an ad click; 0 when nothing is being measured.
    public static long adOpenTime;
    /**
     * The ad recorded by onAdOpened and cleared by onAdClosed; while it is null, onForeground
     * checks nothing and reportAdLeaveBack logs nothing.
     */
    public static AdProxy currentAd;
    /**
     * Type and entrance of currentAd; together they form the ad_unit value "type_entrance", e.g.
     * type 1 and entrance 3 give "1_3".
     */
    public static int currentAdType;
    public static int currentAdEntrance;
    /**
     * Set by onLeaveApplication; onBackground only starts timing when it is true, and onForeground
     * clears it.
     */
    public static boolean adClicked = false;
    /**
     * True from onAdOpened until onAdClosed, for ad types 0 and 1 only.
     */
    public static boolean adOpened = false;
    /**
     * Clicks counted by onLeaveApplication since the last foreground return, sent as
     * ad_click_count in the leave-back event; onForeground resets it to 0.
     */
    public static int clickCount = 0;
    /**
     * Extra listeners that get the same foreground and background calls after the monitor's own
     * handling; the loops over it hold its lock.
     */
    public static List<AppLifecycleTracker.AppLifecycleListener> listeners = new ArrayList();

    public static AppLifecycleTracker lifecycleTracker;

    /**
     * Leave-back events since the ad was opened; reset by onAdOpened and read by onAdClosed.
     */
    public static int leaveCount = 0;

    /**
     * Proxy types filled from the monitor mode in initMonitor; while it is empty, every entry
     * point below does nothing.
     */
    public static List<Integer> trackedAdTypes = new ArrayList<>();

    public static long getAdOpenTime() {
        return adOpenTime;
    }

    public static long setAdOpenTime(long time) {
        adOpenTime = time;
        return adOpenTime;
    }

    public static AdProxy getCurrentAd() {
        return currentAd;
    }

    public static int getCurrentAdType() {
        return currentAdType;
    }

    public static int getCurrentAdEntrance() {
        return currentAdEntrance;
    }

    public static void banAd(int invalidBackCount, int invalidImpCount, int adClickCount) {
        reportBannedAd(invalidBackCount, invalidImpCount, adClickCount);
    }

    public static void handleAdLeaveBack() {
        reportAdLeaveBack();
    }

    public static boolean isAdClicked() {
        return adClicked;
    }

    public static boolean setAdClicked(boolean clicked) {
        adClicked = clicked;
        return clicked;
    }

    public static int setClickCount(int count) {
        clickCount = count;
        return count;
    }

    public static List<AppLifecycleTracker.AppLifecycleListener> getListeners() {
        return listeners;
    }

    public static boolean isAdOpened() {
        return adOpened;
    }

    /**
     * Marks the current ad's proxy as banned from now and sends an ad_banned event with the counts
     * that led to it. If that proxy is already inside a ban window it returns without logging, so
     * a burst of bad clicks yields one event. The proxy is not disabled here; isBannedNow does
     * that on its next call.
     */
    public static void reportBannedAd(int invalidBackCount, int invalidImpCount, int adClickCount) {
        AdLog.logError("AdInvalidClickMonitor", "banAd invalidBackCount " + invalidBackCount + ", invalidImpCount " + invalidImpCount + ", clickCount " + adClickCount);
        if (currentAd != null && isBannedNow(currentAd.getProxyType())) {
            AdLog.logError("AdInvalidClickMonitor", "banAd already banned");
            return;
        }
        // With no current ad the event is still sent, but with an empty bundle and no ban stamp.
        Bundle bundle = new Bundle();
        if (currentAd != null) {
            AdPreference.getInstance().setProxyAdBanTimestamp(currentAd.getProxyType(), System.currentTimeMillis());
            bundle.putString("ad_channel", currentAd.getProxyName());
            bundle.putBoolean("ad_click", adClicked);
            bundle.putInt("invalid_bg_count", invalidBackCount);
            bundle.putInt("invalid_imp_count", invalidImpCount);
            bundle.putInt("ad_click_count", adClickCount);
            bundle.putString("ad_unit", currentAdType + "_" + currentAdEntrance);
            // Both invalid counters go back to 0, so the next ban needs a fresh run of bad
            // returns.
            AdPreference.getInstance().setInvalidClickCount(currentAd.getProxyType(), 0);
            AdPreference.getInstance().setInvalidClickImpCount(currentAd.getProxyType(), 0);
        }
        Analytics.getInstance().logEvent("ad_banned", bundle);
    }

    /**
     * Buckets the time since adOpenTime into a label, each upper bound exclusive: 4999 ms gives
     * "3~5s" and 5000 ms gives "5~10s". If adOpenTime is 0 the difference is the whole epoch time
     * and the result is "1h~".
     */
    public static String formatLeaveDuration() {
        long currentTimeMillis = System.currentTimeMillis() - adOpenTime;
        if (currentTimeMillis < 1000) {
            return "~1s";
        }
        if (currentTimeMillis < 2000) {
            return "1~2s";
        }
        if (currentTimeMillis < 3000) {
            return "2~3s";
        }
        if (currentTimeMillis < 5000) {
            return "3~5s";
        }
        if (currentTimeMillis < 10000) {
            return "5~10s";
        }
        if (currentTimeMillis < 15000) {
            return "10~15s";
        }
        if (currentTimeMillis < 30000) {
            return "15~30s";
        }
        if (currentTimeMillis < 60000) {
            return "30~60s";
        }
        if (currentTimeMillis < 120000) {
            return "1~2m";
        }
        if (currentTimeMillis < 300000) {
            return "2~5m";
        }
        if (currentTimeMillis < 600000) {
            return "5~10m";
        }
        if (currentTimeMillis < 1800000) {
            return "10~30m";
        }
        if (currentTimeMillis < 3600000) {
            return "30~60m";
        }
        return "1h~";
    }

    /**
     * Registers the lifecycle listener and builds trackedAdTypes. Only an Application context does
     * anything; any other context leaves the list empty, so no proxy is tracked. Each call
     * registers another tracker and appends to the list again.
     */
    public static void initMonitor(Context context) {

        if (context instanceof Application) {
            lifecycleTracker = new AppLifecycleTracker();
            lifecycleTracker.register((Application) context, new AppLifecycleTracker.AppLifecycleListener() {
                @Override
                public void onForeground() {
                    // A positive open time means onBackground started timing after a click on the
                    // current ad.
                    if (AdInvalidClickMonitor.getAdOpenTime() > 0) {
                        AdLog.logError("AdInvalidClickMonitor", "Application  is onFront");
                        boolean banned = false;
                        // Away time in ms, e.g. background at 10,000 and return at 11,500 gives
                        // 1500.
                        long currentTimeMillis = System.currentTimeMillis() - AdInvalidClickMonitor.getAdOpenTime();
                        AdLog.logError("AdInvalidClickMonitor", "back time " + currentTimeMillis);
                        if (AdInvalidClickMonitor.getCurrentAd() != null) {
                            // The two checks count separately. A quick return raises the
                            // invalid-back count, and a short impression-to-click interval
                            // raises the invalid-impression count. One trip can raise both.
                            boolean isLeaveTooShort = isLeaveTooShort(currentTimeMillis);
                            boolean isInvalidImpression = isInvalidImpression(AdInvalidClickMonitor.getCurrentAd(), AdInvalidClickMonitor.getCurrentAdType(), AdInvalidClickMonitor.getCurrentAdEntrance());
                            if (isLeaveTooShort || isInvalidImpression) {
                                // Counters are stored per proxy type, so bad returns on one proxy
                                // never add to another's counts.
                                int invalidClickCount = (int) AdPreference.getInstance().getInvalidClickCount(AdInvalidClickMonitor.getCurrentAd().getProxyType());
                                if (isLeaveTooShort) {
                                    invalidClickCount++;
                                }
                                int invalidClickImpCount = (int) AdPreference.getInstance().getInvalidClickImpCount(AdInvalidClickMonitor.getCurrentAd().getProxyType());
                                if (isInvalidImpression) {
                                    invalidClickImpCount++;
                                }
                                // Bans when the two counts together reach the threshold. With the
                                // default threshold of 1, the first invalid return bans. A ban
                                // skips the leave-back report below.
                                if (invalidClickCount + invalidClickImpCount >= AdPreference.getInstance().getInvalidClickThreshold()) {
                                    // Example: threshold 3, stored counts 1 and 1, a 2000 ms
                                    // return against a 3000 ms limit with a normal impression
                                    // gives 2 + 1 = 3, so this ban runs.
                                    AdInvalidClickMonitor.banAd(invalidClickCount, invalidClickImpCount, AdInvalidClickMonitor.getCurrentAd().getClickCount(AdInvalidClickMonitor.getCurrentAdType(), AdInvalidClickMonitor.getCurrentAdEntrance()));
                                    banned = true;
                                } else {
                                    AdLog.logError("AdInvalidClickMonitor", "invalid click increase invalidBackCount:" + invalidClickCount + ", invalidImpClickCount:" + invalidClickImpCount + ", type:" + AdInvalidClickMonitor.getCurrentAd().getProxyType());
                                    // Below the threshold the raised counts are written back, so
                                    // they add up across returns until a ban resets them.
                                    AdPreference.getInstance().setInvalidClickCount(AdInvalidClickMonitor.getCurrentAd().getProxyType(), invalidClickCount);
                                    AdPreference.getInstance().setInvalidClickImpCount(AdInvalidClickMonitor.getCurrentAd().getProxyType(), invalidClickImpCount);
                                }
                            }
                        }
                        // Leave-back is reported both when the return was normal and when it only
                        // raised the counts.
                        if (!banned) {
                            AdInvalidClickMonitor.handleAdLeaveBack();
                        }
                    }

                    // This reset runs on every foreground, measured or not, so a later return
                    // without a new click is not timed.
                    AdInvalidClickMonitor.setAdOpenTime(0L);
                    AdInvalidClickMonitor.setAdClicked(false);
                    AdInvalidClickMonitor.setClickCount(0);
                    // Listeners are told after the monitor's own work; holding the list's lock
                    // keeps a change made under the same lock from interleaving with the loop.
                    synchronized (AdInvalidClickMonitor.getListeners()) {
                        for (AppLifecycleTracker.AppLifecycleListener appLifecycleListener : AdInvalidClickMonitor.getListeners()) {
                            appLifecycleListener.onForeground();
                        }
                    }
                }

                @Override
                public void onBackground() {
                    // Timing starts only when the opened ad was clicked, that is after
                    // onLeaveApplication; backgrounding for any other reason leaves adOpenTime at
                    // 0.
                    if (AdInvalidClickMonitor.isAdOpened() && AdInvalidClickMonitor.getCurrentAd() != null && AdInvalidClickMonitor.isAdClicked()) {
                        AdLog.logError("AdInvalidClickMonitor", "Application  is onBack");
                        AdInvalidClickMonitor.setAdOpenTime(System.currentTimeMillis());
                    }
                    synchronized (AdInvalidClickMonitor.getListeners()) {
                        for (AppLifecycleTracker.AppLifecycleListener appLifecycleListener : AdInvalidClickMonitor.getListeners()) {
                            appLifecycleListener.onBackground();
                        }
                    }
                }

                public final boolean isLeaveTooShort(long duration) {
                    // Default limit is 3000 ms: 2500 ms away counts as too short, 3000 ms does
                    // not.
                    return duration < AdPreference.getInstance().getInvalidClickTime();
                }


                // Returns true when the proxy reports a positive impression-to-click interval
                // below the configured impression time. The default of 0 disables this check,
                // because no positive interval is below 0.
                public final boolean isInvalidImpression(AdProxy adProxy, int adType, int entrance) {
                    if (adProxy == null) {
                        return false;
                    }
                    long impressionToClick = adProxy.getImpressionToClickInterval(adType, entrance);
                    if (impressionToClick <= 0 || impressionToClick >= AdPreference.getInstance().getInvalidClickImpTime()) {
                        return false;
                    }
                    AdLog.logError("AdInvalidClickMonitor", "isInvalidImpClickTime adtype " + adProxy + ", entrance " + entrance + ", duration " + impressionToClick + ", checkTime " + AdPreference.getInstance().getInvalidClickImpTime());
                    return true;
                }
            });
            // Each letter of the monitor mode enables tracking for one proxy type.
            String clickMonitorMode = AdPreference.getInstance().getClickMonitorMode();
            // An empty stored mode tracks type 0 alone.
            if (TextUtils.isEmpty(clickMonitorMode)) {
                trackedAdTypes.add(0);
                return;
            }
            if (clickMonitorMode.indexOf('A') >= 0) {
                trackedAdTypes.add(0);
            }
            if (clickMonitorMode.indexOf('U') >= 0) {
                trackedAdTypes.add(2);
            }
            if (clickMonitorMode.indexOf('F') >= 0) {
                trackedAdTypes.add(1);
            }
            if (clickMonitorMode.indexOf('H') >= 0) {
                trackedAdTypes.add(3);
            }
            if (clickMonitorMode.indexOf('T') >= 0) {
                trackedAdTypes.add(4);
            }
            if (clickMonitorMode.indexOf('I') >= 0) {
                trackedAdTypes.add(5);
            }
            if (clickMonitorMode.indexOf('P') >= 0) {
                trackedAdTypes.add(6);
            }
            if (clickMonitorMode.indexOf('S') >= 0) {
                trackedAdTypes.add(7);
            }
            if (clickMonitorMode.indexOf('V') >= 0) {
                trackedAdTypes.add(8);
            }
            if (clickMonitorMode.indexOf('Y') >= 0) {
                trackedAdTypes.add(9);
            }
            if (clickMonitorMode.indexOf('T') >= 0) {
                trackedAdTypes.add(10);
            }
        }
    }

    /**
     * The timed ban is asked first; only when it is false is the daily click cap checked.
     */
    public static boolean isProxyBanned(int proxyType) {
        return isBannedNow(proxyType) || isDailyClickBanned(proxyType);
    }

    /**
     * Bans a tracked proxy once its stored daily clicks reach the daily max, default 10, so a
     * count of 10 blocks it. Each call also re-enables the proxy while under the cap, and any
     * exception answers not banned.
     */
    public static boolean isDailyClickBanned(int proxyType) {
        try {
            if (!isTrackedType(proxyType)) {
                return false;
            }
            int adDailyClickMax = AdPreference.getInstance().getAdDailyClickMax();
            if (AdPreference.getInstance().getDailyClickCount(proxyType) >= adDailyClickMax) {
                AdManager.getInstance().enableAd(proxyType, false);
                AdLog.logError("AdInvalidClickMonitor", "isDailyClickCountBan ban ad");
                return true;
            }
            AdManager.getInstance().enableAd(proxyType, true);
            AdLog.logError("AdInvalidClickMonitor", "isDailyClickCountBan ban reset");
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * A ban lasts getAdBanTime ms from the stored timestamp, by default 43,200,000 ms, twelve
     * hours. Once expired, the timestamp is cleared to 0 and the proxy re-enabled, so later calls
     * return false at once; while active, each call disables the proxy again.
     */
    public static boolean isBannedNow(int proxyType) {
        try {
            if (!isTrackedType(proxyType)) {
                return false;
            }
            long proxyAdBanTimestamp = AdPreference.getInstance().getProxyAdBanTimestamp(proxyType);
            if (proxyAdBanTimestamp <= 0) {
                return false;
            }
            if (System.currentTimeMillis() > proxyAdBanTimestamp + AdPreference.getInstance().getAdBanTime()) {
                AdPreference.getInstance().setProxyAdBanTimestamp(proxyType, 0);
                AdManager.getInstance().enableAd(proxyType, true);
                AdLog.logError("AdInvalidClickMonitor", "banAd reset proxyType:" + proxyType);
                return false;
            }
            AdManager.getInstance().enableAd(proxyType, false);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Any exception is printed and answered as untracked.
     */
    public static boolean isTrackedType(int proxyType) {
        try {
            return trackedAdTypes.contains(Integer.valueOf(proxyType));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Ends tracking of the current ad; adProxy must not be null, since getProxyType is called on
     * it first. The leave-count event is logged only when more than one leave-back or more than
     * one click was seen, e.g. leaveCount 2. currentAd is cleared for any ad type, but adOpened
     * only for types 0 and 1.
     */
    public static void onAdClosed(AdProxy adProxy, int adType, int entrance) {
        if (isTrackedType(adProxy.getProxyType())) {
            AdLog.logError("AdInvalidClickMonitor", "onAdClosed " + adType);
            if ((adType == 0 || adType == 1) && adOpened) {
                adOpened = false;
            }
            if (currentAd != null) {
                // The count comes from the proxy passed in, while channel and unit come from
                // currentAd.
                int showCount = adProxy.getClickCount(adType, entrance);
                if (leaveCount > 1 || showCount > 1) {
                    Bundle bundle = new Bundle();
                    bundle.putString("ad_channel", currentAd.getProxyName());
                    bundle.putString("ad_unit", currentAdType + "_" + currentAdEntrance);
                    bundle.putInt("ad_leave_count", leaveCount);
                    bundle.putInt("ad_click_count", showCount);
                    Analytics.getInstance().logEvent("admodule_ad_leave_count", bundle);
                }
                currentAd = null;
            }
        }
    }


    /**
     * Logs one leave-back event for the current ad with the clicks and away time since the last
     * foreground, and raises leaveCount, which onAdClosed reports. Does nothing when there is no
     * current ad.
     */
    public static void reportAdLeaveBack() {
        Bundle bundle = new Bundle();
        if (currentAd != null) {
            AdLog.logError("AdInvalidClickMonitor", "onAdLeaveBack " + currentAd.getProxyName() + ", " + currentAdType + "_" + currentAdEntrance);
            bundle.putString("ad_channel", currentAd.getProxyName());
            bundle.putBoolean("ad_click", adClicked);
            bundle.putInt("ad_click_count", clickCount);
            bundle.putString("ad_unit", currentAdType + "_" + currentAdEntrance);
            // This runs before onForeground resets adOpenTime, so the label still reflects the
            // measured time away.
            bundle.putString("ad_leave_duration", formatLeaveDuration());
            leaveCount++;
            Analytics.getInstance().logEvent("admodule_ad_leave_back", bundle);
        }
    }

    /**
     * Records a click that took the user out of the app, for ad types 0 and 1. When the proxy's
     * click count for this ad reaches the once-click threshold, default 3, it reports a ban, sends
     * an exit event, finishes the current task and exits the process 1000 ms later.
     */
    public static void onLeaveApplication(AdProxy adProxy, int adType, int entrance) {
        if (isTrackedType(adProxy.getProxyType())) {
            AdLog.logError("AdInvalidClickMonitor", "onALeftApplication adType:" + adType + ", clickCount " + adProxy.getClickCount(adType, entrance));
            if (adType == 0 || adType == 1) {
                adClicked = true;
                clickCount++;
                int showCount = adProxy.getClickCount(adType, entrance);
                long onceClickThreshold = AdPreference.getInstance().getOnceClickThreshold();
                if (showCount >= onceClickThreshold) {
                    AdLog.logError("AdInvalidClickMonitor", "ad click count exceeds the limit " + onceClickThreshold + ", to be banned!!!");
                    reportBannedAd((int) AdPreference.getInstance().getInvalidClickCount(adProxy.getProxyType()), (int) AdPreference.getInstance().getInvalidClickImpCount(adProxy.getProxyType()), adProxy.getClickCount(adType, entrance));
                    Analytics.getInstance().logEvent("admob_exit", null);
                    try {
                        app.ad.AdManager instance = AdManager.getInstance();
                        Activity currentActivity = instance.getCurrentActivity();
                        if (currentActivity != null) {
                            currentActivity.finishAndRemoveTask();
                        }
                        AdUtils.runOnUiThread(() -> System.exit(0), 1000);
                    } catch (Exception e) {
                        // If finishing or scheduling throws, the trace is printed and the process
                        // is not exited.
                        e.printStackTrace();
                    }
                }
            }
        }
    }


    /**
     * Starts following a new ad for types 0 and 1 and clears what the last one left: click flag,
     * open time and leave count. clickCount is not reset here; onForeground does that.
     */
    public static void onAdOpened(AdProxy adProxy, int adType, int entrance) {
        if (isTrackedType(adProxy.getProxyType())) {
            AdLog.logError("AdInvalidClickMonitor", "onAdOpened " + adType);
            if (adType == 0 || adType == 1) {
                adOpened = true;
                currentAd = adProxy;
                currentAdType = adType;
                currentAdEntrance = entrance;
                adClicked = false;
                adOpenTime = 0L;
                leaveCount = 0;
            }
        }
    }
}
