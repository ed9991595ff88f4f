package tracking;

import android.app.Activity;

import ad.clickguard.AdLog;

/**
 * Keeps the attribution tracking key and the current activity; without a key nothing is tracked.
 */
public class AdTracker {
    public static AdTracker instance;

    /**
     * Created on first call and kept for the life of the process.
     */
    public static AdTracker getInstance() {
        if (instance == null) {
            instance = new AdTracker();
        }
        return instance;
    }

    public String trackingKey;
    public Activity activity;

    public void setTrackingKey(String key) {
        trackingKey = key;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
        // Logs only whether a key is set, not the key itself.
        AdLog.logError("AdTracker", "setActivity " + activity + ", tracking " + (trackingKey != null));
    }
}
