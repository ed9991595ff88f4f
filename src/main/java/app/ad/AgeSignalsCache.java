/*
 * Keeps one age result in private SharedPreferences and returns it only while fresh.
 * saveAgeSignals stamps it with the current time. readAgeSignals returns null when no install id
 * is stored or when the record is older than its allowed age.
 */
package app.ad;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public abstract class AgeSignalsCache {
    private static final String PREF_NAME = "age_signals_cache";
    private static final String KEY_INSTALL_ID = "install_id";
    private static final String KEY_IS_CHILD = "is_child";
    private static final String KEY_IS_VERIFIED = "is_verified";
    private static final String KEY_TIMESTAMP = "timestamp";

    public static AgeSignals readAgeSignals(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        String installId = prefs.getString(KEY_INSTALL_ID, null);
        // A missing flag reads as true, so an incomplete record counts as a child.
        boolean isChild = prefs.getBoolean(KEY_IS_CHILD, true);
        boolean isVerified = prefs.getBoolean(KEY_IS_VERIFIED, false);
        long timestamp = prefs.getLong(KEY_TIMESTAMP, 0);
        if (TextUtils.isEmpty(installId))
            return null;
        // A verified record lasts 30 days (2,592,000,000 ms), otherwise 1 day (86,400,000 ms). The
        // long literal at the end makes the last multiply long, since 30 days in ms exceeds the
        // int maximum.
        long duration = isVerified ? 30 * 24 * 60 * 60 * 1000l : 24 * 60 * 60 * 1000l;
        long now = System.currentTimeMillis();
        // A missing timestamp reads as 0, which makes the record stale.
        if (now - timestamp > duration)
            return null;
        return new AgeSignals(installId, isChild, timestamp);
    }

    public static void saveAgeSignals(Context ctx, String installId, boolean isChild, boolean isVerified) {
        // An empty install id is not saved, which matches the read side treating it as absent.
        if (TextUtils.isEmpty(installId))
            return;
        long now = System.currentTimeMillis();
        SharedPreferences prefs = ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        prefs.edit().putString(KEY_INSTALL_ID, installId).putBoolean(KEY_IS_CHILD, isChild)
                .putBoolean(KEY_IS_VERIFIED, isVerified)
                .putLong(KEY_TIMESTAMP, now).apply();
    }
}
