/*
 * Keeps one shared analytics logger and forwards every event and lifecycle call to a backend
 * chosen when that instance is built. The backend is a FirebaseProxy created by reflection from
 * the static context, debug flag and appKey, or a DummyAnalyticsProxy if that fails. init must
 * store the context before getInstance first builds the instance. setActivity can supply a missing
 * context later and rebuild the backend.
 */
package b3;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.galnono.analytics.FirebaseProxy;

import java.lang.reflect.Constructor;

import ad.clickguard.AdLog;

public class Analytics implements AnalyticsLogger {
    public static Analytics instance;
    public static Context appContext;
    public static boolean debugEnabled;
    public static String appKey;


    public AnalyticsLogger proxy;

    public Analytics() {
        try {
            // The lookup uses the boxed Boolean type, so newInstance autoboxes debugEnabled. Any
            // failure here is caught and leaves proxy null.
            Constructor<FirebaseProxy> constructor = FirebaseProxy.class.getDeclaredConstructor(Context.class, Boolean.class, String.class);
            constructor.setAccessible(true);
            proxy = constructor.newInstance(appContext, debugEnabled, appKey);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (proxy == null)
            proxy = new DummyAnalyticsProxy(appContext);
    }

    public static Analytics getInstance() {
        if (appContext == null)
            AdLog.logErrorAlways("AnalyticsManager", "must call init first");

        if (instance == null) {
            // The static settings are read only at this point, so later changes take effect only
            // after reset().
            instance = new Analytics();
        }

        return instance;
    }

    public static void init(Context appContext, boolean debugEnabled) {
        Analytics.appContext = appContext;
        Analytics.debugEnabled = debugEnabled;
    }

    public static void reset() {
        instance = null;
        getInstance();
    }

    @Override
    public void logEvent(String event, Bundle params) {
        if (proxy != null) {
            proxy.logEvent(event, params);
        }
    }

    @Override
    public void onPause() {
        if (proxy != null)
            proxy.onPause();
    }

    @Override
    public void onResume() {
        if (proxy != null)
            proxy.onResume();
    }

    @Override
    public void setActivity(Activity activity) {
        // reset() rebuilds the proxy with the activity's application context before the activity
        // is forwarded, so the rebuilt proxy is the one that receives it.
        if (appContext == null && activity != null) {
            appContext = activity.getApplicationContext();
            reset();
        }

        if (proxy != null)
            proxy.setActivity(activity);
    }
}
