/*
 * Wraps Firebase Remote Config for the ad module. The constructor initializes Firebase and
 * installs defaults from an XML resource. fetch pulls new values at most once per interval, and
 * applyConfig pushes the current values into AdManager and AdPreference before calling
 * AdReset.reset. FetchCompleteListener calls back through the static getRemoteConfig and
 * triggerUpdate helpers. The typed getters read straight from the Firebase instance, so until
 * values are activated they return the installed defaults.
 */
package com.galnono.config;

import android.annotation.SuppressLint;
import android.content.Context;

import com.galnono.AdUtils;
import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import ad.clickguard.AdLog;
import ad.clickguard.AdPreference;

import app.ad.AdManager;

import remote.config.ConfigEntryCallback;
import remote.config.ConfigEntry;
import remote.config.RemoteConfig;
import remote.config.PreferenceStore;

import ads.AdReset;

import app.game.ids.XmlResourceIds;

public class FirebaseConfig implements RemoteConfig {
    private final static String TAG = "FirebaseConfig";
    /**
     * Static, so each constructor call overwrites it, and it does the same to enabled, for every
     * reader.
     */
    @SuppressLint("StaticFieldLeak")
    public static Context appContext;
    public static boolean enabled;

    /**
     * These static helpers let FetchCompleteListener reach this instance's Firebase object and its
     * applyConfig.
     */
    public static FirebaseRemoteConfig getRemoteConfig(FirebaseConfig config) {
        return config.remoteConfig;
    }

    public static void triggerUpdate(FirebaseConfig config, boolean updated) {
        config.applyConfig(updated);
    }

    /**
     * These type codes are stored in ConfigEntry. The DEFAULT_VALUE_FOR_* constants match what
     * Firebase Remote Config returns for a key that has no value.
     */
    public static final int VALUE_TYPE_STRING = 0;
    public static final int VALUE_TYPE_LONG = 1;
    public static final int VALUE_TYPE_DOUBLE = 2;
    public static final int VALUE_TYPE_BOOLEAN = 3;
    public static final String DEFAULT_VALUE_FOR_STRING = "";
    public static final long DEFAULT_VALUE_FOR_LONG = 0;
    public static final double DEFAULT_VALUE_FOR_DOUBLE = 0;
    public static final boolean DEFAULT_VALUE_FOR_BOOLEAN = false;
    public static final byte[] DEFAULT_VALUE_FOR_BYTE_ARRAY = new byte[0];

    public FirebaseRemoteConfig remoteConfig;
    /**
     * Holds ConfigEntry objects; adding and removing synchronize on this instance.
     */
    public List listeners = new ArrayList<ConfigEntry>();


    public FirebaseConfig(Context context, Boolean isEnabled) {
        appContext = context;
        enabled = isEnabled;
        FirebaseApp.initializeApp(appContext);
        remoteConfig = FirebaseRemoteConfig.getInstance();
        AdLog.logError(TAG, "FirebaseProxy enable");

        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().build();
        remoteConfig.setConfigSettingsAsync(configSettings);
        remoteConfig.setDefaultsAsync(XmlResourceIds.remote_config_defaults);
    }

    public synchronized void addOnConfigListener(String key, int valueType, ConfigEntryCallback listener) {
        listeners.add(new ConfigEntry(key, valueType, listener));
    }

    public synchronized void removeOnConfigListener(String key) {
        Iterator iterator = listeners.iterator();
        while (iterator.hasNext()) {
            ConfigEntry entry = (ConfigEntry) iterator.next();
            // Removes every entry whose name matches, so duplicates registered under one key all
            // go.
            if (entry.name.equals(key)) iterator.remove();
        }
    }


    public final long getFetchIntervalMillis() {
        // One minute for debug or inner test builds, otherwise 300 minutes, which is 18,000,000 ms
        // or five hours.
        if (AdUtils.isDebugOrInnerTest()) return 60 * 1000;
        return 300 * 60 * 1000;
    }

    public final void applyConfig(boolean updated) {
        AdLog.logError(TAG, "updateConfig");

        for (Object object : listeners) {
            ConfigEntry entry = (ConfigEntry) object;
        }

        // The schema name from PreferenceStore picks which key holds the ad rule string.
        AdManager.getInstance().updateAdRule(remoteConfig.getString(PreferenceStore.getSchemaName()));
        AdManager.getInstance().updateFvAdList(remoteConfig.getString("FV_Ad_List"));
        // Each Firebase long is narrowed to int before it is stored.
        AdPreference.getInstance().setNativeAdTimeout((int) remoteConfig.getLong("Native_Ad_Timeout_Sec"));
        AdPreference.getInstance().setInvalidClickTime((int) remoteConfig.getLong("Ad_Invalid_Click_Time_MS"));
        AdPreference.getInstance().setInvalidClickImpTime((int) remoteConfig.getLong("Ad_Invalid_Click_Impression_MS"));
        // The multiplication is in int after the cast, so the result is correct only up to 596
        // hours; for example, 24 gives 86,400,000 ms.
        AdPreference.getInstance().setAdBanTime((int) remoteConfig.getLong("Ad_Ban_Time_Hour") * 60 * 60 * 1000);
        AdPreference.getInstance().setInvalidClickThreshold((int) remoteConfig.getLong("Ad_Invalid_Click_Threshold"));
        AdPreference.getInstance().setOnceClickThreshold((int) remoteConfig.getLong("Ad_Once_Click_Threshold"));
        AdPreference.getInstance().setAdDailyClickMax((int) remoteConfig.getLong("Ad_Daily_Click_Max"));
        AdPreference.getInstance().setClickMonitorMode(remoteConfig.getString("Ad_Click_Monitor"));
        // Minutes become milliseconds in long arithmetic; for example, 30 gives 1,800,000.
        AdPreference.getInstance().setPauseLimitTime(remoteConfig.getLong("Ad_Pause_Limit_Minute") * 60 * 1000L);
        AdPreference.getInstance().setAdToast(remoteConfig.getBoolean("Ad_Toast"));

        AdReset.reset();

    }

    @Override
    public void fetch() {
        // Elapsed time since the last successful fetch, as stored by FetchCompleteListener. In a
        // release build, a call two hours later is skipped because 7,200,000 < 18,000,000.
        if (System.currentTimeMillis() - AdPreference.getInstance().getRemoteFetchTime() < getFetchIntervalMillis()) {
            AdLog.logError(TAG, "no need fetch the config");
            return;
        }

        // fetch(0) asks Firebase for fresh values whatever the age of its cache, so only the check
        // above limits how often this runs.
        AdLog.logDebug(TAG, "to fetch the new remote config");
        //fetch from firebase, to update latest config
        remoteConfig.fetch(0).addOnCompleteListener(new FetchCompleteListener(this));

    }

    @Override
    public boolean getBoolean(String key) {
        return remoteConfig.getBoolean(key);
    }

    @Override
    public double getDouble(String key) {
        return remoteConfig.getDouble(key);
    }

    @Override
    public Long getLong(String key) {
        // The primitive long from Firebase is boxed into the Long return type.
        return remoteConfig.getLong(key);
    }

    @Override
    public String getString(String key) {
        return remoteConfig.getString(key);
    }


    public void reset() {
        // Firebase's reset deletes activated, fetched and default values and restores its default
        // settings.
        remoteConfig.reset();
    }

    @Override
    public void setDefault(int resourceId) {
        // setDefaultsAsync returns at once; the 100 ms sleep then blocks the caller briefly
        // without waiting on the returned task.
        remoteConfig.setDefaultsAsync(resourceId);
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setDefaults(Map<String, Object> defaults) {
        // Same 100 ms pause as setDefault.
        remoteConfig.setDefaultsAsync(defaults);
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
