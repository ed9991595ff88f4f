/*
 * Tracks a heart count and a countdown to the next free heart, persisting both through HeartPrefs.
 * save stamps the remaining time and the wall-clock time; a later getRemainingMillis(true)
 * converts the elapsed time into whole refills, caps them at maxCount and clears the stamp so they
 * are credited once. Purchases through show may push the count up to ten above the cap.
 */
package com.galnono.android.game.library.ui.dialog;

import android.app.Activity;

import reward.HeartRewardDialog;

/*
 * 体力管理类
 */
public class HeartTimer {
    /**
     * Cap for time-based refills. init ignores zero and negative values.
     */
    public static long maxCount = 10;
    static public void init(int max) {
        if (max > 0)
            maxCount = max;
    }
    public static long refillMillis = 10*60000L;
    /**
     * -1 means not yet loaded; getCount reads the stored value on first use.
     */
    public long heartCount = -1;
    /**
     * -1 means not yet loaded from preferences.
     */
    public long remainingMillis = -1;

    public static HeartTimer getInstance() {
        return HeartManagerHolder.getInstance();
    }

    /**
     * Returns the ms left until the next heart. With calSavedTime, credits the time elapsed since
     * save.
     */
    public long getRemainingMillis(boolean calSavedTime) {
        if (remainingMillis == -1|| calSavedTime) {
            if (remainingMillis == -1) {
                remainingMillis = HeartPrefs.getInstance().getLong("KEY_HEART_LAST_MILLI_SECOND", refillMillis);
            }
            if (remainingMillis > refillMillis)
                remainingMillis = refillMillis;
            long savedTime = HeartPrefs.getInstance().getLong("KEY_HEART_SAVED_TIME", -1);
            if (savedTime > 0) {
                remainingMillis = HeartPrefs.getInstance().getLong("KEY_HEART_LAST_MILLI_SECOND", refillMillis);
                // Time consumed since the start of the current refill period: elapsed time plus
                // what had already run down. With a 600000 ms period, 200000 ms left at save and
                // 900000 ms elapsed, consumeTime is 1300000, giving two refills and 500000 ms
                // remaining.
                long consumeTime = System.currentTimeMillis() - savedTime +
                        (refillMillis - remainingMillis);
                long refillCount = consumeTime / refillMillis;
                remainingMillis = refillMillis - consumeTime%refillMillis;
                // Refills never raise the count above maxCount. A count already at or above the
                // cap, such as from purchases, is left unchanged.
                if (getCount() < maxCount) {
                    setCount(Math.min(maxCount, getCount() + refillCount));
                }
                // Clearing the stamp stops the same elapsed time from being credited again.
                HeartPrefs.getInstance().putLong("KEY_HEART_SAVED_TIME", -1);
            }
        }

        return remainingMillis;
    }

    public long getCount() {
        if (heartCount == -1)
            heartCount = HeartPrefs.getInstance().getLong("KEY_HEART_NUMBER", maxCount);
        // Negative stored counts are reset to zero and written back.
        if (heartCount < 0) {
            HeartPrefs.getInstance().putInt("KEY_HEART_NUMBER", 0);
            heartCount = 0;
        }
        return heartCount;
    }

    public void show(Activity activity, String productId, long heartCount) {
        // Adds to the stored count rather than the cached one and caps the total at maxCount + 10.
        setCount(Math.min(maxCount+10, HeartPrefs.getInstance().getLong("KEY_HEART_NUMBER", maxCount) + heartCount));
        new HeartRewardDialog(activity, productId, heartCount).show();
    }

    /**
     * Pairs with getRemainingMillis(true), which turns this stamp into refilled hearts.
     */
    public void save() {
        HeartPrefs.getInstance().putLong("KEY_HEART_LAST_MILLI_SECOND", remainingMillis);
        HeartPrefs.getInstance().putLong("KEY_HEART_SAVED_TIME", System.currentTimeMillis());
    }

    public void setRemainingMillis(long timeMillis, boolean save) {
        remainingMillis = timeMillis;
        if (save) {
            HeartPrefs.getInstance().putLong("KEY_HEART_LAST_MILLI_SECOND", remainingMillis);
            HeartPrefs.getInstance().putLong("KEY_HEART_SAVED_TIME", System.currentTimeMillis());
        }
    }

    public void setCount(long count) {
        // Negative counts become zero before they are cached and stored.
        if (count < 0) count = 0;
        heartCount = count;
        HeartPrefs.getInstance().putLong("KEY_HEART_NUMBER", heartCount);
    }

    public static abstract class HeartManagerHolder {
        public static HeartTimer instance = new HeartTimer();

        public static HeartTimer getInstance() {
            return instance;
        }
    }
}
