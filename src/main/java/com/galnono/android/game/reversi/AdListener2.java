/*
 * Turns ad lifecycle callbacks into game actions for the Reversi activity, branching on the
 * entrance code that says where the ad was shown. Most work is posted to the activity's handler as
 * small runnables, some delayed, so that it runs after the ad has closed. The adPending flag is
 * shared with AdResultRunnable, which acts on it once a hint ad (entrance 4004) is dismissed.
 */
package com.galnono.android.game.reversi;

import android.util.Log;

import app.ads.AdListeners;
import app.ads.AdStateListener;

public class AdListener2 implements AdStateListener {
    public final ReversiActivity activity;
    /**
     * Set only by onRewarded and cleared only by AdResultRunnable, so a value set for entrance
     * 4010 stays until the next 4004 dismissal runs that runnable.
     */
    public boolean adPending;

    public AdListener2(ReversiActivity activity) {
        this.activity = activity;
        adPending = false;
    }

    @Override
    public void onLoaded(int type, int entranceType) {
        // AdStatusRunnable acts on the entrance code here, not on the ad type.
        activity.handler.post(new AdStatusRunnable(this, entranceType));
    }

    @Override
    public void onOpened(int type, int entranceType) {
        activity.dismissWaitDialog();
    }

    @Override
    public void onRewarded(int type, int entranceType) {
        // Only type 0 marks a request as pending; AdResultRunnable reads and then clears this
        // flag.
        if (entranceType == 4004 && type == 0) {
            adPending = true;
        } else if (entranceType == 4010 && type == 0) {
            adPending = true;
        }
    }

    @Override
    public void onImpression(int type, int entranceType) {
        AdListeners.notifyStart(this, type, entranceType);
    }

    @Override
    public void onShowFailed(int type, int entranceType) {
        AdListeners.notifyClick(this, type, entranceType);
    }

    @Override
    public void onClicked(int type, int entranceType) {
        if (entranceType == 4004) {
            Log.e("EEE", "Hint OnAdLeftApplication");
        }
    }

    @Override
    public void onDismissed(int type, int entranceType) {
        if (entranceType == 4004) {
            // Passes the type as the result code; a nonzero type leads to a full AI
            // release. The 600 ms delay lets the ad close first.
            activity.handler.postDelayed(new AdResultRunnable(this, type), 600);
            return;
        }
        if (entranceType == 4001) {
            // Only a nonnegative selectedLevel starts the waiting game, but the UI is marked ready
            // either way.
            if (activity.selectedLevel >= 0) {
                activity.startPendingGame();
            }
            activity.uiReady = true;
            return;
        }
        if (entranceType == 4002) {
            activity.uiReady = true;
            return;
        }
        if (entranceType == 4006) {
            // The resume runnable is posted only when canResumeGame allows it; otherwise this
            // dismissal does nothing.
            if (ReversiActivity.canResumeGame(activity)) {
                activity.handler.postDelayed(new ResumeGameRunnable(this), 600);
            }
            return;
        }
        if (entranceType == 4007) {
            // Clearing skipFirstAd lets a later 4007 load block the UI again in AdStatusRunnable.
            activity.skipFirstAd = false;
            activity.uiReady = true;
            return;
        }
        if (entranceType == 4009) {
            activity.uiReady = true;
            activity.handler.postDelayed(new RewardRunnable(this), 500);
            return;
        }
        if (entranceType == 4010) {
            activity.uiReady = true;
            activity.handler.postDelayed(new AdTimeRunnable(this), 500);
        }
    }
}
