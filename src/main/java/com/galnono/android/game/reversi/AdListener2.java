package com.galnono.android.game.reversi;

import android.util.Log;

import app.ads.AdListeners;
import app.ads.AdStateListener;

/**
 * Receives ad callbacks and moves any UI work onto the activity handler; status codes pick the
 * follow-up action.
 */
public class AdListener2 implements AdStateListener {
    public final ReversiActivity activity;
    public boolean adPending;

    public AdListener2(ReversiActivity activity) {
        this.activity = activity;
        adPending = false;
    }

    @Override
    public void onLoaded(int placement, int status) {
        // Posted to the handler because the callback may arrive off the main thread.
        activity.handler.post(new AdStatusRunnable(this, status));
    }

    @Override
    public void onOpened(int placement, int status) {
        activity.dismissWaitDialog();
    }

    @Override
    public void onRequested(int placement, int status) {
        // Only placement 0 marks a request as pending; AdResultRunnable reads and then clears this
        // flag.
        if (status == 4004 && placement == 0) {
            adPending = true;
        } else if (status == 4010 && placement == 0) {
            adPending = true;
        }
    }

    @Override
    public void onImpression(int placement, int status) {
        AdListeners.notifyStart(this, placement, status);
    }

    @Override
    public void onShowFailed(int placement, int status) {
        AdListeners.notifyClick(this, placement, status);
    }

    @Override
    public void onClicked(int placement, int status) {
        if (status == 4004) {
            Log.e("EEE", "Hint OnAdLeftApplication");
        }
    }

    @Override
    public void onDismissed(int placement, int status) {
        if (status == 4004) {
            // Passes the placement as the result code; a nonzero placement leads to a full AI
            // release. The 600 ms delay lets the ad close first.
            activity.handler.postDelayed(new AdResultRunnable(this, placement), 600);
            return;
        }
        if (status == 4001) {
            if (activity.selectedLevel >= 0) {
                // A level picked while the ad was showing is applied only after the ad closes.
                activity.startPendingGame();
            }
            activity.uiReady = true;
            return;
        }
        if (status == 4002) {
            activity.uiReady = true;
            return;
        }
        if (status == 4006) {
            if (ReversiActivity.canResumeGame(activity)) {
                // Resume undoes one move, so it is scheduled only when the game can resume.
                activity.handler.postDelayed(new ResumeGameRunnable(this), 600);
            }
            return;
        }
        if (status == 4007) {
            activity.skipFirstAd = false;
            activity.uiReady = true;
            return;
        }
        if (status == 4009) {
            activity.uiReady = true;
            // The reward is given 500 ms after dismissal so its dialog appears over the game and
            // not over the ad.
            activity.handler.postDelayed(new RewardRunnable(this), 500);
            return;
        }
        if (status == 4010) {
            activity.uiReady = true;
            activity.handler.postDelayed(new AdTimeRunnable(this), 500);
        }
    }
}
