/*
 * Acts on an ad-loaded event on the UI thread. For entrance 4000 it shows the banner in adBanner;
 * for 4007 it blocks the UI when the first-ad skip is off, startup has not finished and the ad
 * config enables slot 4 for 4007. Any other code does nothing.
 */
package com.galnono.android.game.reversi;

import app.game.ids.ReversiAdConfig;

public class AdStatusRunnable implements Runnable {
    public final AdListener2 listener;
    public final int code;

    public AdStatusRunnable(AdListener2 listener, int code) {
        this.listener = listener;
        this.code = code;
    }

    @Override
    public void run() {
        if (code == 4000) {
            listener.activity.adManager.showBanner(listener.activity.adBanner, ReversiActivity.adOrderA, 4000);
        } else if (code == 4007) {
            ReversiActivity activity = listener.activity;
            if (!activity.skipFirstAd && !activity.startupDone
                    && ReversiAdConfig.getInstance().isEnabled(4, 4007)) {
                // uiReady becomes true again when AdListener2 sees the 4007 ad dismissed.
                listener.activity.uiReady = false;
            }
        }
    }
}
