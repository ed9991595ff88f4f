/*
 * Runs after a hint ad closes and settles the AI state: it calls cancelAiMove when the ad gave a
 * nonzero result code or a reward was flagged pending, and releaseAiLock otherwise.
 */
package com.galnono.android.game.reversi;

public class AdResultRunnable implements Runnable {
    public final AdListener2 listener;
    public final int resultCode;

    public AdResultRunnable(AdListener2 listener, int resultCode) {
        this.listener = listener;
        this.resultCode = resultCode;
    }

    @Override
    public void run() {
        if (resultCode != 0 || listener.adPending) {
            listener.activity.cancelAiMove();
        } else {
            listener.activity.releaseAiLock();
        }
        // Cleared in both branches, so one reward affects only one dismissal.
        listener.adPending = false;
    }
}
