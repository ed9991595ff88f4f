/*
 * Counts filled loads and stamps the time of the latest one for each key, using two in-memory maps
 * on one lazily created shared instance. Nothing is persisted, so counts start again in each
 * process.
 */
package ad.clickguard;

import java.util.HashMap;

import app.ads.AdProxy;

/**
 * Counts filled loads per proxy, ad type and entrance, with the time of the last one.
 */
public class AdStatsTracker {
    public static AdStatsTracker instance;

    public static AdStatsTracker getInstance() {
        if (instance == null) {
            instance = new AdStatsTracker();
        }
        return instance;
    }

    public HashMap<String, Integer> loadCounts = new HashMap<>();
    public HashMap<String, Long> lastLoadTimes = new HashMap<>();

    public void recordAdLoaded(AdProxy adProxy, int adType, int entrance) {
        // The key joins proxy name, ad type and entrance with underscores. For example, name "X",
        // type 2 and entrance 5 give "X_2_5".
        String key = adProxy.getProxyName() + "_" + adType + "_" + entrance;
        // getOrDefault starts an unseen key at 0, so its first load stores 1.
        loadCounts.put(key, loadCounts.getOrDefault(key, 0) + 1);
        lastLoadTimes.put(key, System.currentTimeMillis());
        AdLog.logError("AdStatsTracker", "recordAdLoaded " + key + ", count " + loadCounts.get(key));
    }
}
