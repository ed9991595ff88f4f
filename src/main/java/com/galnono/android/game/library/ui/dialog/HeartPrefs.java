/*
 * Wraps the private "heart" SharedPreferences file for HeartTimer. The shared instance is created
 * when the holder class first loads, from AppContext.application, so that must be set before first
 * use; writes use apply and so return before reaching disk.
 */
package com.galnono.android.game.library.ui.dialog;

import android.content.Context;
import android.content.SharedPreferences;

import app.core.AppContext;

public class HeartPrefs {
    public static HeartPrefs getInstance() {
        return HeartPrefsHolder.getInstance();
    }
    public SharedPreferences prefs;

    public HeartPrefs(Context context) {
        prefs = context.getSharedPreferences("heart", Context.MODE_PRIVATE);

    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        return prefs.getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public static abstract class HeartPrefsHolder {
        public static HeartPrefs instance = new HeartPrefs(AppContext.application);

        public static HeartPrefs getInstance() {
            return instance;
        }
    }

}
