package ad.clickguard;

import java.util.HashMap;

import app.ads.AdProxy;

/**
 * Keeps the configured interval (AdPreference.getInterval, ms) between two shows of the same ad
 * type and entrance.
 */
public class AdFrequencyChecker {
    /**
     * Created on the first getInstance call; later calls return the same object, and the show
     * times live only in this process.
     */
    public static AdFrequencyChecker instance;

    public static AdFrequencyChecker getInstance() {
        if (instance == null) {
            instance = new AdFrequencyChecker();
        }
        return instance;
    }

    public HashMap<String, Long> lastShowTimes = new HashMap<>();

    /**
     * For ad type 2 and entrance 5 the key is "2_5", so each pair keeps its own last time.
     */
    public final String key(int adType, int entrance) {
        return adType + "_" + entrance;
    }

    public void onAdShown(int adType, int entrance) {
        lastShowTimes.put(key(adType, entrance), System.currentTimeMillis());
    }

    /**
     * The interval also restarts when the ad closes, so it runs from the later of show and close.
     */
    public void onAdClosed(AdProxy adProxy, int adType, int entrance) {
        lastShowTimes.put(key(adType, entrance), System.currentTimeMillis());
    }

    /**
     * True if the pair has no recorded time. Example: last 10000, now 12500 and interval 3000 give
     * a gap of 2500, so false.
     */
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
