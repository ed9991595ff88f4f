/*
 * Grants the reward for a dismissed 4009 ad according to the activity's dialogMode. Mode 0 shows a
 * HeartTimer with 5 under the view-ad label and refreshes the heart count. Mode 1 records
 * unlimited undo time and mode 2 records unlimited hint time, and both then refresh the badges.
 * Any other mode grants nothing.
 */
package com.galnono.android.game.reversi;

import app.reversi.GameSettings;

import app.game.ids.StringIds;

import com.galnono.android.game.library.ui.dialog.HeartTimer;

import utils.ResUtils;

public class RewardRunnable implements Runnable {
    public final AdListener2 listener;

    public RewardRunnable(AdListener2 listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        ReversiActivity activity = listener.activity;
        int mode = activity.dialogMode;
        if (mode == 0) {
            HeartTimer.getInstance().show(activity, ResUtils.getString(StringIds.lib_view_ad), 5L);
            activity.refreshHeartCount();
        } else if (mode == 1) {
            GameSettings.getInstance().recordUnlimitUndoTime();
            activity.refreshHintUndoBadges();
        } else if (mode == 2) {
            GameSettings.getInstance().recordUnlimitHintTime();
            activity.refreshHintUndoBadges();
        }
    }
}
