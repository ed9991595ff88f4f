package ad.clickguard;

/**
 * Lets an entrance show until its impressions of the last 24 hours reach the daily maximum set by
 * the ad rule (AdPreference.getDailyMax).
 */
public class AdUnitFilter {
    public static AdUnitFilter instance;

    public static AdUnitFilter getInstance() {
        if (instance == null) {
            instance = new AdUnitFilter();
        }
        return instance;
    }

    public boolean isAllowed(int entrance) {
        AdPreference prefs = AdPreference.getInstance();
        // A period that is 24 hours old means the stored count no longer applies. The count resets
        // on the next impression.
        if (System.currentTimeMillis() - prefs.getDailyTimestamp(entrance) >= 24 * 3600 * 1000L) {
            return true;
        }
        long count = prefs.getDailyCount(entrance);
        int max = prefs.getDailyMax(entrance);
        // A maximum of 0 blocks the entrance for as long as its period is running.
        if (count >= max) {
            AdLog.logError("AdUnitFilter", "isAllowed daily max reached, entrance " + entrance + ", count " + count + ", max " + max);
            return false;
        }
        return true;
    }
}
