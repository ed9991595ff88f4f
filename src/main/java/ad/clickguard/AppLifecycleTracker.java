/*
 * Counts started activities so the listener fires once when the count goes from 0 to 1
 * (foreground) and once when it goes from 1 to 0 (background). register stores the listener and
 * subscribes to the Application, so it must run before any callbacks arrive.
 */
package ad.clickguard;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Tells when the app comes to the foreground (its first started activity) and goes to the
 * background (its last activity stopped).
 */
public class AppLifecycleTracker implements Application.ActivityLifecycleCallbacks {
    public interface AppLifecycleListener {
        void onForeground();

        void onBackground();
    }

    public AppLifecycleListener listener;
    /**
     * The number of activities between onStart and onStop. Moving between activities keeps it
     * above zero, because the new activity starts before the old one stops.
     */
    public int startedCount = 0;

    public void register(Application application, AppLifecycleListener listener) {
        this.listener = listener;
        application.registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (startedCount++ == 0 && listener != null) {
            listener.onForeground();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The count only drops while it is positive, so a stop with no matching start can't push
        // it below zero.
        if (startedCount > 0 && --startedCount == 0 && listener != null) {
            listener.onBackground();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
