package ad.clickguard;

import android.content.Context;

/**
 * Marks the start of the ad session of this process.
 */
public abstract class AdSessionInit {
    public static Context appContext;
    public static long sessionStartTime;

    /**
     * Each call overwrites both fields, so a second call restarts the session time.
     */
    public static void init(Context context) {
        appContext = context;
        sessionStartTime = System.currentTimeMillis();
        AdLog.logError("AdSessionInit", "ad session starts at " + sessionStartTime);
    }
}
