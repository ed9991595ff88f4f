/*
 * A progress dialog that shows a spinning image from a view inflated in the constructor and
 * attached in show(). show() decides whether to dim the window behind it from dimMode and the
 * config default, runs the WindowHelper hooks around the platform show, and catches any exception.
 * dismiss stops the animation after dismissing.
 */
package com.galnono.android.game.library.ui.dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import app.core.AnimIds;
import app.core.AppContext;
import app.core.LayoutIds;
import app.core.StyleIds;
import app.core.ViewIds;

import utils.WindowHelper;

import theme.ThemeInflater;

public class LoadingDialog extends ProgressDialog {
    public View contentView;
    public Context context;

    // 0 follows the configured default, 1 dims, 2 does not dim
    public int dimMode = 0;
    /**
     * Applied only when it is positive and dimming is on. -1 keeps the window's own dim amount.
     */
    public float dimAmount = -1.0f;

    public LoadingDialog(Context context, Drawable drawable) {
        super(context, StyleIds.foo_progress_dialog);
        this.context = context;
        // Inflated without a parent. show() attaches it through setContentView.
        contentView = ThemeInflater.from(AppContext.application).inflate(LayoutIds.lib_dialog_progress, null);
        Animation animation = AnimationUtils.loadAnimation(context, AnimIds.loading);
        ImageView imageView = contentView.findViewById(ViewIds.iv_loading);
        imageView.setImageDrawable(drawable);
        imageView.startAnimation(animation);
    }

    /**
     * Replaces the config default: true always dims, false never dims.
     */
    public void setDimEnabled(boolean enabled) {
        dimMode = enabled ? 1 : 2;
    }

    @Override
    public void dismiss() {
        try {
            // Dismisses unless the context is an Activity that is already destroyed. A null or
            // non-Activity context dismisses directly.
            if (context == null || !(context instanceof Activity) || !((Activity) context).isDestroyed()) {
                super.dismiss();
                contentView.findViewById(ViewIds.iv_loading).findViewById(ViewIds.iv_loading).clearAnimation();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void show() {
        try {
            Window window = getWindow();
            // With dimMode 0 the config flag decides. Otherwise the window is dimmed only for mode
            // 1, so mode 2 clears FLAG_DIM_BEHIND even when the config would dim.
            if ((dimMode == 0) ? AppContext.config.dimDefault : dimMode == 1) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                if (dimAmount > 0.0f) {
                    window.setDimAmount(dimAmount);
                }
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
            WindowHelper.preShow(window);
            WindowHelper.applyWindow(window);
            super.show();
            WindowHelper.postShow(window);
            // Runs after super.show(), so the view inflated in the constructor is attached once
            // the window is shown.
            setContentView(contentView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
