/*
 * Base for per-product event tracking that sends events through the shared Analytics instance.
 * Names are prefixed when AdManager reports ad infos online, and every event is dropped in test
 * mode.
 */
package b3;

import android.content.Context;
import android.os.Bundle;

import ad.clickguard.AdLog;

import app.ad.AdManager;

public abstract class GameConfig {

    /**
     * Initialised per object at construction, so GameConfig.init must run before any subclass is
     * created.
     */
    public Analytics manager = Analytics.getInstance();
    public static boolean isTestMode;

    public static void init(Context appContext, boolean testMode) {
        Analytics.init(appContext, testMode);
        isTestMode = testMode;
    }

    public abstract String getProductPrefix();

    public String prefix;

    public void trackEvent(String event, Bundle params) {
        AdLog.logError("AbsProductBaseAnalytics", "log event " + event + (params == null ? "" : ", bundle " + params.toString()));
        if (AdManager.getInstance().isAdInfosOnline()) {
            // Event names get the product prefix, always ending with "_"
            if (prefix == null) {
                // Computed once and cached: for example, a prefix "pz" becomes "pz_", which turns
                // "start" into "pz_start".
                prefix = getProductPrefix();
                if (!prefix.endsWith("_")) {
                    prefix = prefix + "_";
                }
            }

            if (prefix != null) {
                event = prefix + event;
            }

            AdLog.logError("AbsProductBaseAnalytics", "fix log event " + event);
        }

        // Checked after prefixing, so test mode still logs the final name but never sends it.
        if (isTestMode) {
            AdLog.logError("AbsProductBaseAnalytics", "Warning: test log not to be sent!!!!!");
            return;
        }

        manager.logEvent(event, params);
    }
}
