/*
 * Wraps Firebase Analytics behind the AnalyticsLogger interface. Each event is written to AdLog,
 * and it is forwarded to Firebase only when the flag given as the constructor's second argument
 * was false. The activity and lifecycle callbacks do nothing.
 */
package com.galnono.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import b3.AnalyticsLogger;

import com.google.firebase.analytics.FirebaseAnalytics;

import ad.clickguard.AdLog;

public class FirebaseProxy implements AnalyticsLogger {
    public boolean debugMode = false;
    public FirebaseAnalytics mFirebaseAnalytics;

    public FirebaseProxy(Context context, Boolean googleBuild, String fcmToken) {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        this.debugMode = googleBuild;
    }

    @Override
    public void setActivity(Activity activity) {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void logEvent(String eventName, Bundle params) {
        AdLog.logError("FirebaseProxy", "logEvent " + eventName + ", bundle " + params);
        // A null event name is logged above but never sent. A true debugMode stops every event
        // from being sent.
        if (eventName != null && !debugMode) {
            mFirebaseAnalytics.logEvent(eventName, params);
        }
    }
}
