/*
 * Decides whether an ad of a given provider and type may be shown now by applying checks in a
 * fixed order. First come a minimum session play time and a minimum time since resume, then a
 * global remaining block that applies only when neither per-unit block is set. The frequency
 * checker and unit filter decide last. One lazily created instance is shared.
 */
package ad.clickguard;

import java.util.HashMap;

import app.ad.AdManager;

public class AdUnitTimeBlockChecker {
    public static AdUnitTimeBlockChecker instance;

    public static AdUnitTimeBlockChecker getInstance() {
        if (instance == null) {
            instance = new AdUnitTimeBlockChecker();
        }
        return instance;
    }

    public HashMap blockMap = new HashMap<>();



    /**
     * Returns false at the first block that applies, for example playBlockTime 30000 with playTime
     * 12000 stops at the first check; any exception thrown along the way makes it return true.
     */
    public boolean canShowNow(int adProviderId, int adsType) {
        try {
            long playBlockTime = AdPreference.getInstance().getPlayingBlock(adProviderId, adsType);
            long playTime = AdManager.getInstance().getSessionDuration();

            if (playTime < playBlockTime) {
                AdLog.logError("AdUnitTimeBlockChecker", "canShowNow playBlock: playTime " + playTime + ", playBlockTime " + playBlockTime);
                return false;
            }

            long coldStartBlockTime = AdPreference.getInstance().getColdStartBlock(adProviderId, adsType);
            long coldStartTime = AdManager.getInstance().getTimeSinceResume();

            if (coldStartTime < coldStartBlockTime) {
                AdLog.logError("AdUnitTimeBlockChecker", "canShowNow coldBlock: coldStartTime " + coldStartTime + ", coldBlockTime time " + coldStartBlockTime);
                return false;
            }

            // Without any per-unit block, fall back to the global play time block
            if (playBlockTime < 0 && coldStartBlockTime < 0) {
                long totalRemain = AdManager.getInstance().getAdBlockRemainMillis();
                if (totalRemain > 0) {
                    AdLog.logError("AdUnitTimeBlockChecker", "canShowNow TotalPlayTimeBlock:  " + totalRemain);
                    return false;
                }
            }

            return AdFrequencyChecker.getInstance().canShow(adProviderId, adsType) && AdUnitFilter.getInstance().isAllowed(adsType);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }
}
