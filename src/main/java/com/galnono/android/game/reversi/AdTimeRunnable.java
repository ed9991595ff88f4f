/*
 * Grants the diamond-ad reward: it stores the current time under KEY_LAST_DIAMOND_AD_TIME, then
 * adds 2 diamonds through the activity with the view-ad label.
 */
package com.galnono.android.game.reversi;

import app.reversi.GameSettings;

import app.game.ids.StringIds;

import utils.ResUtils;

public class AdTimeRunnable implements Runnable {
    public final AdListener2 listener;

    public AdTimeRunnable(AdListener2 listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // Stored in milliseconds since the epoch, before the diamonds are added.
        GameSettings.getInstance().setLong("KEY_LAST_DIAMOND_AD_TIME", System.currentTimeMillis());
        ReversiActivity.addDiamonds(listener.activity, ResUtils.getString(StringIds.lib_view_ad), 2L, true);
    }
}
