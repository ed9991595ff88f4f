/*
 * Common contract for analytics backends: event logging plus activity lifecycle notifications.
 */
package b3;

import android.app.Activity;
import android.os.Bundle;

public interface AnalyticsLogger {
    void logEvent(String event, Bundle params);
    void onPause();
    void onResume();
    void setActivity(Activity activity);
}
