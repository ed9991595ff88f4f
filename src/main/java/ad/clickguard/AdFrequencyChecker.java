package ad.clickguard;

import java.util.HashMap;

import app.ads.AdProxy;

/**
 * Counts shows and clicks per ad type and entrance, and keeps the configured interval
 * (AdPreference.getInterval, ms) between two shows of the same slot.
 */
public class AdFrequencyChecker {
    public static AdFrequencyChecker instance;

    public static AdFrequencyChecker getInstance() {
        if (instance == null) {
            instance = new AdFrequencyChecker();
        }
        return instance;
    }

    public HashMap<String, Long> lastShowTimes = new HashMap<>();
    public HashMap<String, Integer> showCounts = new HashMap<>();
    public HashMap<String, Integer> clickCounts = new HashMap<>();

    public final String key(int adType, int entrance) {
        return adType + "_" + entrance;
    }

    public void onAdShown(int adType, int entrance) {
        String key = key(adType, entrance);
        lastShowTimes.put(key, System.currentTimeMillis());
        showCounts.put(key, showCounts.getOrDefault(key, 0) + 1);
    }

    /**
     * The interval also restarts here, so it runs from the later of show and this event.
     */
    public void onAdClicked(AdProxy adProxy, int adType, int entrance) {
        String key = key(adType, entrance);
        lastShowTimes.put(key, System.currentTimeMillis());
        clickCounts.put(key, clickCounts.getOrDefault(key, 0) + 1);
    }

    public boolean canShow(int adType, int entrance) {
        Long last = lastShowTimes.get(key(adType, entrance));
        if (last == null) {
            return true;
        }
        long gap = System.currentTimeMillis() - last;
        long interval = AdPreference.getInstance().getInterval(adType, entrance);
        if (gap < interval) {
            AdLog.logError("AdFrequencyChecker", "canShow interval block: gap " + gap + ", interval " + interval);
            return false;
        }
        return true;
    }
}
