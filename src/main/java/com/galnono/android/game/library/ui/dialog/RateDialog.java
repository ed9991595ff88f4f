package com.galnono.android.game.library.ui.dialog;

import android.app.Activity;

import app.core.LayoutIds;
import app.core.StringIds;
import app.core.ViewIds;

import utils.ResUtils;

/**
 * Five stars to tap and a rate button; the stars from the last rating are preselected.
 */
public class RateDialog extends CustomDialog {
    public interface RateListener {
        void onRate(int star);
        void onCancel();
    }

    public static int[] starIds = new int[]{ViewIds.iv_star1, ViewIds.iv_star2, ViewIds.iv_star3, ViewIds.iv_star4, ViewIds.iv_star5};
    public int stars;

    /**
     * Rate reports the chosen stars, then runs onRateClick; cancel reports onCancel. Both close
     * the dialog.
     */
    public RateDialog(Activity activity, int stars, RateListener listener, Runnable onRateClick) {
        super(activity, ResUtils.getString(StringIds.lib_app_rate), LayoutIds.lib_dialog_rate);
        for (int i = 0; i < starIds.length; i++) {
            // One value per iteration. Stars are 1-based, so tapping the first star selects 1.
            final int star = i + 1;
            findViewById(starIds[i]).setOnClickListener(v -> setStars(star));
        }
        // Runs after the star listeners are set; an initial value of 0 leaves all stars dimmed.
        setStars(stars);
        setPositiveButton(StringIds.lib_app_rate, v -> {
            // Reads the field at tap time, so the last star tapped is reported, not the initial
            // value.
            listener.onRate(this.stars);
            onRateClick.run();
            dismiss();
        });
        setNegativeButton(StringIds.lib_button_cancel, v -> {
            listener.onCancel();
            dismiss();
        });
    }

    /**
     * Stars past the count are dimmed.
     */
    public void setStars(int stars) {
        // The value is stored as given. Above five all stars stay bright; zero or less dims them
        // all.
        this.stars = stars;
        for (int i = 0; i < starIds.length; i++) {
            findViewById(starIds[i]).setAlpha(i < stars ? 1f : 0.3f);
        }
    }

    public static void show(Activity activity, int stars, RateListener listener, Runnable onRateClick) {
        new RateDialog(activity, stars, listener, onRateClick).show();
    }
}
