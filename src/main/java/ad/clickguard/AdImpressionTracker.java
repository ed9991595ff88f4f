package ad.clickguard;

/**
 * Counts impressions per entrance in 24-hour periods, for AdUnitFilter's daily maximum.
 */
public class AdImpressionTracker {
    public static AdImpressionTracker instance;

    public static AdImpressionTracker getInstance() {
        if (instance == null) {
            instance = new AdImpressionTracker();
        }
        return instance;
    }

    public void onImpression(int entrance) {
        AdPreference prefs = AdPreference.getInstance();
        long now = System.currentTimeMillis();
        // A new period starts with the first impression more than 24 hours after the last start.
        if (now - prefs.getDailyTimestamp(entrance) >= 24 * 3600 * 1000L) {
            prefs.setDailyTimestamp(entrance, now);
            prefs.setDailyCount(entrance, 0);
        }
        // Any reset above runs first, so the first impression of a new period stores a count of 1.
        prefs.setDailyCount(entrance, prefs.getDailyCount(entrance) + 1);
    }
}
