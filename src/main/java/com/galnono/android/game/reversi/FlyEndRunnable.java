/*
 * Ends the flight started by FlyToTargetRunnable: it removes the temporary image from the dialog's
 * container, and only then shows the new text in the target view.
 */
package com.galnono.android.game.reversi;

import android.widget.ImageView;

public class FlyEndRunnable implements Runnable {
    public final FlyToTargetRunnable flyer;
    public final ImageView flyView;

    public FlyEndRunnable(FlyToTargetRunnable flyer, ImageView flyView) {
        this.flyer = flyer;
        this.flyView = flyView;
    }

    @Override
    public void run() {
        flyer.dialog.getContentContainer().removeView(flyView);
        flyer.targetView.setText(flyer.text);
    }
}
