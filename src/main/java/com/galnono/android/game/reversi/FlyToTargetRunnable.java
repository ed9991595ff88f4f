/*
 * Animates a snapshot of one text view flying to another view inside a dialog, then updates the
 * target's text. It captures the source as a bitmap in a new ImageView and adds that image to the
 * dialog's content container. It turns the screen positions of source and target into offsets
 * within that container, then asks ThreadHelper.flyTo to move and resize the image over 1000 ms.
 * FlyEndRunnable finishes the work when the flight ends.
 */
package com.galnono.android.game.reversi;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnono.android.game.library.ui.dialog.CustomDialog;

import utils.BitmapIoHelper;
import utils.ThreadHelper;

public class FlyToTargetRunnable implements Runnable {
    public final ReversiActivity activity;
    public final TextView sourceView;
    public final CustomDialog dialog;
    public final TextView targetView;
    public final String text;

    public FlyToTargetRunnable(ReversiActivity activity, TextView sourceView, CustomDialog dialog, TextView targetView, String text) {
        this.activity = activity;
        this.sourceView = sourceView;
        this.dialog = dialog;
        this.targetView = targetView;
        this.text = text;
    }

    @Override
    public void run() {
        // The copy starts at the source's size, so both views must already be laid out or these
        // sizes are zero.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(sourceView.getWidth(), sourceView.getHeight());
        ImageView flyView = new ImageView(activity);
        flyView.setImageBitmap(BitmapIoHelper.captureView(sourceView));
        flyView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        dialog.getContentContainer().addView(flyView, layoutParams);
        int[] containerLoc = new int[2];
        int[] targetLoc = new int[2];
        int[] sourceLoc = new int[2];
        // Both positions are measured from the container's screen position: a source at x=300 in a
        // container at x=40 starts at x=260.
        dialog.getContentContainer().getLocationOnScreen(containerLoc);
        targetView.getLocationOnScreen(targetLoc);
        sourceView.getLocationOnScreen(sourceLoc);
        ThreadHelper.flyTo(
                flyView,
                1000,
                sourceLoc[0] - containerLoc[0],
                sourceLoc[1] - containerLoc[1],
                sourceView.getWidth(),
                sourceView.getHeight(),
                targetLoc[0] - containerLoc[0],
                targetLoc[1] - containerLoc[1],
                targetView.getWidth(),
                targetView.getHeight(),
                new FlyEndRunnable(this, flyView));
    }
}
