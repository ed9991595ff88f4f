/*
 * Keeps ad settings and counters in one private SharedPreferences file through a lazily created
 * singleton. init must store a Context before the first getInstance, because the constructor opens
 * the file from that static context. Most values are get/set pairs with defaults applied on read;
 * per-proxy values append "_" plus the proxy type to a base key, and per-slot values use makeKey
 * or makeTypeKey. Writes use commit, which writes at once, except setDailyClickCount, which uses
 * apply.
 */
package ad.clickguard;

import android.content.Context;
import android.content.SharedPreferences;

import app.ads.AdProxy;

import com.galnono.AdUtils;

import java.util.List;
import java.util.Set;

public class AdPreference {

    /**
     * Created by the first getInstance and kept for the process.
     */
    public static AdPreference instance = null;
    /**
     * Set by init; read by the constructor and getCountry.
     */
    public static Context context = null;
    public SharedPreferences prefs;
    public static String schemaDailyKey = "schema_daily";
    public static String adToastKey = "ad_toast";
    public static String adListKey = "fv_ad_list";
    public static String prefsName = "AdPreference";
    public static String lastReferrerKey = "ad_last_referrer";
    public static String useProbInitCampaignKey = "ad_use_prob_init_campaign";
    public static String initProbKey = "ad_init_prob";
    public static String initTimeKey = "ad_init_time";
    public static String playingTimeKey = "playing_time";
    public static String restoreVersionKey = "restore_version";
    public static String remoteFetchTimeKey = "remote_fetch_time";
    public static String invalidClickCountNewKey = "invalid_click_count_new";
    public static String invalidClickCountImpKey = "invalid_click_count_imp";
    public static String invalidClickThresholdKey = "invalid_click_threshold";
    public static String invalidClickTimeKey = "invalid_click_time";
    public static String invalidClickImpTimeKey = "invalid_click_imp_time";
    public static String onceClickThresholdKey = "once_click_threshold";
    public static String adBanTimeKey = "ad_ban_time";
    public static String adBanTimestampKey = "ad_ban_timestamp";
    public static String adRemovedKey = "ad_removed";
    public static String adClickDailyKey = "ad_click_daily";
    public static String adClickDailyMaxKey = "ad_click_daily_max";
    public static String adClickDailySendTimeKey = "ad_click_daily_send_time";
    public static String adClickMonitorKey = "ad_click_monitor";
    public static String adCountryKey = "ad_country";

    public static String adCountryTimestampKey = "ad_country_timestamp";
    public static String adPauseLimitTimeKey = "ad_pause_limit_time";

    /**
     * The AdUtils fallback is computed on every call, even when a country is stored.
     */
    public String getCountry() {
        return prefs.getString(adCountryKey, AdUtils.getCountryZipCode(context));
    }

    public static String nativeAdTimeoutKey = "native_ad_timeout";
    public static String blockHourKey = "ad_block_hour";
    public static String blockMinutesKey = "ad_block_minutes";

    /**
     * Without init only an error is logged before the constructor runs, so init has to come first.
     */
    public static AdPreference getInstance() {
        if (context == null)
            AdLog.logErrorAlways("AdPreference", "must call init first");
        if (instance == null)
            instance = new AdPreference();
        return instance;
    }

    public static void init(Context context) {
        AdPreference.context = context;
    }

    public void setAdList(String adList) {
        prefs.edit().putString(adListKey, adList).commit();;
    }
    public String getAdList() {
        return prefs.getString(adListKey, "");
    }

    public AdPreference() {
        prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    /**
     * Builds "type_trigger_item", e.g. makeKey(1, 2, "cur") gives "1_2_cur".
     */
    public final String makeKey(int adType, int trigger, String item) {
        return adType + "_" + trigger + "_" + item;
    }

    public void setOfflineProb(int adType, int trigger, float prob) {
        prefs.edit().putFloat(makeKey(adType, trigger, "fvofflineprob"), prob).commit();
    }

    public float getOfflineProb(int adType, int trigger) {
        return prefs.getFloat(makeKey(adType, trigger, "fvofflineprob"), 0);
    }

    public void setOnlineProb(int adType, int trigger, float prob) {
        prefs.edit().putFloat(makeKey(adType, trigger, "fvonlineprob"), prob).commit();
    }

    public float getOnlineProb(int adType, int trigger) {
        return prefs.getFloat(makeKey(adType, trigger, "fvonlineprob"), 0);
    }

    public void setUnloadProb(int adType, int trigger, float prob) {
        prefs.edit().putFloat(makeKey(adType, trigger, "fvunloadprob"), prob).commit();
    }

    public float getUnloadProb(int adType, int trigger) {
        return prefs.getFloat(makeKey(adType, trigger, "fvunloadprob"), 0);
    }

    /**
     * Key is the base plus proxy type, e.g. proxy 0 gives "invalid_click_count_new_0".
     */
    public void setInvalidClickCount(int proxyType, long count) {
        prefs.edit().putLong(invalidClickCountNewKey + "_" + proxyType, count).commit();
    }

    public void setInvalidClickImpCount(int proxyType, long count) {
        prefs.edit().putLong(invalidClickCountImpKey + "_" + proxyType, count).commit();
    }

    public long getInvalidClickCount(int proxyType) {
        return prefs.getLong(invalidClickCountNewKey + "_" + proxyType, 0);
    }

    public void setInvalidClickImpTime(long time) {
        prefs.edit().putLong(invalidClickImpTimeKey, time).commit();
    }
    public long getInvalidClickImpCount(int proxyType) {
        return prefs.getLong(invalidClickCountImpKey + "_" + proxyType, 0);
    }

    /**
     * Zero or below is ignored, so with the default of 1 the threshold read back is at least 1.
     */
    public void setInvalidClickThreshold(long time) {
        if (time <= 0) return;
        prefs.edit().putLong(invalidClickThresholdKey, time).commit();
    }

    public long getInvalidClickImpTime() {
        // Default 0 turns off the impression check in the monitor, since no positive interval is
        // below 0.
        return prefs.getLong(invalidClickImpTimeKey, 0);
    }

    public void setInvalidClickTime(long time) {
        prefs.edit().putLong(invalidClickTimeKey, time).commit();
    }

    public long getInvalidClickThreshold() {
        return prefs.getLong(invalidClickThresholdKey, 1);
    }

    public void setCountryTimestamp(long timestamp) {
        prefs.edit().putLong(adCountryTimestampKey, timestamp).commit();
    }

    public long getInvalidClickTime() {
        // Default 3000 ms; returns faster than this count as invalid in the monitor.
        return prefs.getLong(invalidClickTimeKey, 3 * 1000);
    }

    public void setLastReferrer(String referrer) {
        prefs.edit().putString(lastReferrerKey, referrer).commit();
    }

    public long getCountryTimestampValue() {
        return prefs.getLong(adCountryTimestampKey, 0);
    }

    /**
     * Zero or negative values are ignored, leaving the stored value or the default 300.
     */
    public void setNativeAdTimeout(int timeout) {
        if (timeout <= 0) return;
        prefs.edit().putInt(nativeAdTimeoutKey, timeout).commit();
    }

    public String getLastReferrer() {
        return  prefs.getString(lastReferrerKey, "");
    }

    /**
     * Zero or negative counts are ignored; the default read back is 3.
     */
    public void setOnceClickThreshold(long count) {
        if (count <= 0) return;
        prefs.edit().putLong(onceClickThresholdKey, count).commit();
    }

    public int getNativeAdTimeout() {
        return prefs.getInt(nativeAdTimeoutKey, 300);
    }

    public void setPlayingTime(long time) {
        prefs.edit().putLong(playingTimeKey, time).commit();
    }

    public long getOnceClickThreshold() {
        return prefs.getLong(onceClickThresholdKey, 3);
    }

    /**
     * Writing 0 clears a ban, as isBannedNow does when one expires.
     */
    public void setProxyAdBanTimestamp(int banType, long timestamp) {
        AdLog.logError("AdPreference", "setProxyAdBanTimestamp " + timestamp + ", proxyType " + banType);
        prefs.edit().putLong(adBanTimestampKey + "_" + banType, timestamp).commit();
    }

    public long getPlayingTime() {
        return prefs.getLong(playingTimeKey, 0);
    }

    public void setRemoteFetchTime(long time) {
        prefs.edit().putLong(remoteFetchTimeKey, time).commit();
    }

    public long getProxyAdBanTimestamp(int proxyType) {
        return prefs.getLong(adBanTimestampKey + "_" + proxyType, 0);
    }

    public void setRestoreVersion(long version) {
        prefs.edit().putLong(restoreVersionKey, version).commit();
    }

    public long getRemoteFetchTime() {
        return prefs.getLong(remoteFetchTimeKey, 0);
    }

    public void setUseProbInitCampaign(boolean useProbInitCampaign) {
        prefs.edit().putBoolean(useProbInitCampaignKey, useProbInitCampaign).commit();
    }

    public long getRestoreVersion() {
        return prefs.getLong(restoreVersionKey, 0);
    }

    /**
     * Reads, adds one and writes back under the same key that getDailyClickCount and
     * setDailyClickCount use.
     */
    public void incrementDailyClick(int proxyType) {
        int clickCount = prefs.getInt(adClickDailyKey + "_" + proxyType, 0);
        clickCount++;
        prefs.edit().putInt(adClickDailyKey + "_" + proxyType, clickCount).commit();
    }

    public void setInitProbDone() {
        prefs.edit().putBoolean(initProbKey, true).commit();
    }

    public boolean isInitProbDone() {
        return prefs.getBoolean(initProbKey, false);
    }

    public boolean isAdRemoved() {
        return prefs.getBoolean(adRemovedKey, false);
    }

    public boolean isAdToast()  { return prefs.getBoolean(adToastKey, false); }

    public boolean isUseProbInitCampaign() {
        return prefs.getBoolean(useProbInitCampaignKey, false);
    }

    /**
     * Sets each listed proxy's daily count to 0; an exception, such as from a null list, is
     * printed and ends the loop.
     */
    public void resetDailyClicks(List<AdProxy> proxies) {
        try {
            for (AdProxy proxy : proxies) {
                int proxyType = proxy.getProxyType();
                setDailyClickCount(proxyType, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds "type_item", e.g. makeTypeKey(2, "dailymax") gives "2_dailymax".
     */
    public final String makeTypeKey(int type, String item) {
        return type + "_" + item;
    }

    /**
     * Removes every key ending in "_cur", which includes those setCurrent writes, in one commit,
     * so getCurrent falls back to getInit afterwards.
     */
    public void clearCurrentValues() {
        try {
            Set<String> keys = prefs.getAll().keySet();
            SharedPreferences.Editor editor = prefs.edit();
            for (String key : keys) {
                if (key.endsWith("_cur")) {
                    editor.remove(key);
                }
            }
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True only once setDailyMax has stored a value, since getDailyMax otherwise returns 1000.
     */
    public boolean hasDailyMax(int type) {
        return prefs.contains(makeTypeKey(type, "dailymax"));
    }

    public void setAdBanTime(long hour) {
        AdLog.logError("AdPreference", "setAdBanTime " + hour);
        prefs.edit().putLong(adBanTimeKey, hour).commit();
    }

    public void setBlockHour(long hour) {
        prefs.edit().putLong(blockHourKey, hour).commit();
    }

    public void setBlockMinutes(long minutes) {
        prefs.edit().putLong(blockMinutesKey, minutes).commit();
    }

    /**
     * Default 43,200,000 ms; isBannedNow adds this to a millisecond timestamp, so setAdBanTime
     * takes milliseconds too.
     */
    public long getAdBanTime() {
        return prefs.getLong(adBanTimeKey, (long)43200000);
    }

    public void setClickMonitorMode(String mode) { prefs.edit().putString(adClickMonitorKey, mode).commit(); }

    public long getBlockHour() {
        return prefs.getLong(blockHourKey, 2);
    }

    /**
     * Keyed by trigger alone via makeTypeKey, e.g. trigger 2 gives "2_coldstartblock".
     */
    public void setColdStartBlock(int adType, int trigger, long time) {
        prefs.edit().putLong(makeTypeKey(trigger, "coldstartblock"), time).commit();
    }

    /**
     * Letters of this string pick the tracked proxy types in initMonitor; default "AF".
     */
    public String getClickMonitorMode() { return prefs.getString(adClickMonitorKey, "AF"); }

    /**
     * Uses apply, so the disk write finishes in the background, unlike the commit calls elsewhere.
     */
    public void setDailyClickCount(int proxyType, int count) {
        prefs.edit().putInt(adClickDailyKey + "_" + proxyType, count).apply();
    }

    public long getColdStartBlock(int adType, int trigger) {
        // Returns -1 when nothing is stored.
        return prefs.getLong(makeTypeKey(trigger, "coldstartblock"), -1);
    }

    /**
     * Only 0 is rejected here; the default read back is 10.
     */
    public void setAdDailyClickMax(int count) {
        AdLog.logError("AdPreference", "setAdDailyClickMax " + count);
        if (count == 0) {
            AdLog.logError("AdPreference", "setAdDailyClickMax invalid 0");
            return;
        }
        prefs.edit().putInt(adClickDailyMaxKey, count).commit();
    }

    public int getDailyClickCount(int proxyType) {
        return prefs.getInt(adClickDailyKey + "_" + proxyType, 0);
    }

    public void setDailyClickSendTime(long time) { prefs.edit().putLong(adClickDailySendTimeKey, time).commit(); }

    public int getAdDailyClickMax() {
        return prefs.getInt(adClickDailyMaxKey, 10);
    }

    public void setDailyCount(int adType, long count) {
        prefs.edit().putLong(makeTypeKey(adType, "dailycount"), count).commit();
    }

    public long getDailyClickSendTime() { return prefs.getLong(adClickDailySendTimeKey, 0); }

    public void setDailyMax(int adType, int count) {
        prefs.edit().putInt(makeTypeKey(adType, "dailymax"), count).commit();
    }

    public long getDailyCount(int adType) {
        return prefs.getLong(makeTypeKey(adType, "dailycount"), 0);
    }

    public void setDailyTimestamp(int adType, long time) {
        prefs.edit().putLong(makeTypeKey(adType, "dailytimestamp"), time).commit();
    }

    public int getDailyMax(int adType) {
        return prefs.getInt(makeTypeKey(adType, "dailymax"), 1000);
    }

    public void setAdInitTime(long time) {
        prefs.edit().putLong(initTimeKey, time).commit();
    }

    public long getDailyTimestamp(int adType) {
        return prefs.getLong(makeTypeKey(adType, "dailytimestamp"), 0);
    }

    /**
     * Negative intervals are ignored; the default read back is 200.
     */
    public void setInterval(int adType, int trigger, long interval) {
        if (interval < 0) return;
        prefs.edit().putLong(makeKey(adType, trigger, "interval"), interval).commit();
    }

    public long getAdInitTime() {
        return prefs.getLong(initTimeKey, 0);
    }

    public void setPauseLimitTime(long time) {
        prefs.edit().putLong(adPauseLimitTimeKey, time).commit();
    }

    public long getInterval(int adType, int trigger) {
        return prefs.getLong(makeKey(adType, trigger, "interval"), 200);
    }

    public void setPlayingBlock(int adType, int trigger, long time) {
        prefs.edit().putLong(makeTypeKey(trigger, "playingblock"), time).commit();
    }

    public long getPauseLimitTime() {
        return prefs.getLong(adPauseLimitTimeKey, 0);
    }

    /**
     * A null proxy is ignored, so a stored preload can't be cleared this way.
     */
    public void setPreload(int adType, int trigger, String proxy) {
        if (proxy == null) return;
        String key = makeKey(adType, trigger, "preload");
        prefs.edit().putString(key, proxy).commit();
    }

    public long getPlayingBlock(int adType, int trigger) {
        return prefs.getLong(makeTypeKey(trigger, "playingblock"), -1);
    }

    public void setCurrent(int adType, int trigger, float value) {
        prefs.edit().putFloat(makeKey(adType, trigger, "cur"), value).commit();
    }

    public String getPreload(int adType, int trigger) {
        return prefs.getString(makeKey(adType, trigger, "preload"), null);
    }

    public void setIncrement(int adType, int trigger, float value) {
        prefs.edit().putFloat(makeKey(adType, trigger, "inc"), value).commit();
    }

    /**
     * Falls back to the init value, so after clearCurrentValues the current value starts again
     * from init.
     */
    public float getCurrent(int adType, int trigger) {
        return prefs.getFloat(makeKey(adType, trigger, "cur"), getInit(adType, trigger));
    }

    public void setInit(int adType, int trigger, float value) {
        prefs.edit().putFloat(makeKey(adType, trigger, "init"), value).commit();
    }

    public float getIncrement(int adType, int trigger) {
        return prefs.getFloat(makeKey(adType, trigger, "inc"), 0);
    }

    /**
     * A null proxy is ignored, so a stored priority can't be cleared this way.
     */
    public void setPriority(int adType, int trigger, String proxy) {
        if (proxy == null) return;
        String key = makeKey(adType, trigger, "priority");
        prefs.edit().putString(key, proxy).commit();
    }

    public float getInit(int adType, int trigger) {
        return prefs.getFloat(makeKey(adType, trigger, "init"), 0);
    }

    public void setAdRemoved(boolean removed) {
       prefs.edit().putBoolean(adRemovedKey, removed).commit();
    }

    public String getPriority(int adType, int trigger) {
        return prefs.getString(makeKey(adType, trigger, "priority"), null);
    }

    public void setSchemaDailyTime(long timeStamp) {
        prefs.edit().putLong(schemaDailyKey, timeStamp).commit();
    }

    public long getSchemaDailyTime() {
        return prefs.getLong(schemaDailyKey, 0);
    }

    public void setAdToast(boolean toast) {
        prefs.edit().putBoolean(adToastKey, toast).commit();
    }

    public float getWeight(int adType, int trigger) {
        return prefs.getFloat(makeKey(adType, trigger, "weight"), 0.5f);
    }

    public void setWeight(int adType, int trigger, float weight) {
        // Negative weights are ignored; the default read back is 0.5.
        if (weight < 0) return;
        String key = makeKey(adType, trigger, "weight");
        prefs.edit().putFloat(key, weight).commit();
    }

    public long getBlockMinutes() {
        return prefs.getLong(blockMinutesKey, 0);
    }

    public void setCountry(String country) {
        prefs.edit().putString(adCountryKey, country).commit();
    }
}
