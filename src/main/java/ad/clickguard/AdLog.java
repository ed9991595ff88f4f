/*
 * Wraps android.util.Log so debug and error lines print only when debugEnabled is set, while
 * logErrorAlways prints regardless.
 */
package ad.clickguard;

import android.util.Log;

public abstract class AdLog {
    public static boolean debugEnabled = false;

    /**
     * Returns Log's result, or 0 when logging is off.
     */
    public static int logDebug(String TAG, String msg) {
        if (debugEnabled) return Log.d(TAG, msg);
        return 0;
    }

    public static int logError(String TAG, String msg) {
        if (debugEnabled) return Log.e(TAG, msg);
        return 0;
    }

    public static int logErrorAlways(String TAG, String msg) {
        return Log.e(TAG, msg);
    }

    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }
}
