/*
 * Backend that sends nothing: each call only writes a debug line under the AnalyticsDummyProxy
 * tag, and logEvent includes the event name.
 */
package b3;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import ad.clickguard.AdLog;

public class DummyAnalyticsProxy implements AnalyticsLogger {
    /**
     * Takes a context so it matches the constructor Analytics calls, but does not keep it.
     */
    public DummyAnalyticsProxy(Context appContext) {
    }

    @Override
    public void logEvent(String event, Bundle params) {
        AdLog.logDebug("AnalyticsDummyProxy", "logEvent " + event);
    }

    @Override
    public void onPause() {
        AdLog.logDebug("AnalyticsDummyProxy", "onPause");
    }

    @Override
    public void onResume() {
        AdLog.logDebug("AnalyticsDummyProxy", "onResume");
    }

    @Override
    public void setActivity(Activity activity) {
        AdLog.logDebug("AnalyticsDummyProxy", "setActivity");
    }
}
