package com.galnono.android.game.library.ui.dialog;

/**
 * The name RewardRunnable uses for HeartTimer: DialogManager.getInstance() is the same instance,
 * and show(Activity, String, long) adds the hearts and shows the reward.
 */
public abstract class DialogManager extends HeartTimer {
}
