/*
 * Resumes play after a resume ad closes by undoing one step, turning hint and undo back on and
 * unlocking input.
 */
package com.galnono.android.game.reversi;

import game.ReversiGame;

public class ResumeGameRunnable implements Runnable {
    public final AdListener2 listener;

    public ResumeGameRunnable(AdListener2 listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        ReversiGame game = listener.activity.game;
        // Wait until the computer has finished its move
        if (game.againstComputer && !game.isMyTurn()) {
            // The runnable reposts itself every 100 ms until the player has the turn, so the undo
            // never runs while the computer is still moving.
            listener.activity.handler.postDelayed(this, 100);
            return;
        }
        listener.activity.game.undo();
        listener.activity.setHintEnabled(true);
        listener.activity.setUndoEnabled(true);
        listener.activity.game.setInputLocked(false);
    }
}
