/*
 * Wraps a subclass's content in a FrameLayout root that fills the dialog window, with the content
 * centered inside it. A tap on the root outside the content dismisses the dialog while
 * cancel-on-touch-outside is on. The content view is made clickable so taps on it never reach the
 * root. On show, the content width comes from the display size and device type, the height is
 * either capped or bounded by window padding, and dimming follows a per-dialog override or the
 * global config. Exceptions around the window hooks and the real show are swallowed.
 */
package com.galnono.android.game.library.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import app.core.AppContext;
import app.core.StyleIds;

import utils.DeviceProfile;
import utils.WindowHelper;

import theme.ThemeInflater;

public abstract class BaseDialog extends Dialog {

    private FrameLayout rootView;
    private Context mContext;
    private FrameLayout.LayoutParams rootLP;
    protected View dlgContentView = null;
    /**
     * Guards against adding the night-mode overlay more than once.
     */
    boolean nightModeViewAdded = false;
    FrameLayout nightModeView = null;
    /**
     * 0 follows AppContext.config.dialogDimBehind, 1 forces dim and 2 forces no dim; see
     * setDlgBkDim.
     */
    int dlgBkDim = 0;
    boolean isFullScreenDialog = false;

    public BaseDialog(Context context) {
        super(context, StyleIds.dialog);
        mContext = context;
        rootView = new FrameLayout(mContext);
        // -2 is WRAP_CONTENT; show overwrites the width and sometimes the height.
        rootLP = new FrameLayout.LayoutParams(-2, -2);
        rootLP.gravity = Gravity.CENTER;
        // Calls Dialog's version directly so the root becomes the window content. This class's own
        // overrides instead place views inside the root.
        super.setContentView(rootView);
        Window wnd = getWindow();
        wnd.getDecorView().setPadding(0, 0, 0, 0);
        // The window spans the screen, so root taps beyond the content stand in for outside
        // touches.
        wnd.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        wnd.setWindowAnimations(StyleIds.noAnimationDialog);

        // Goes to the override below, which needs rootView, so rootView is created first.
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void dismiss() {
        // Any Throwable from the platform dismiss is printed and swallowed.
        try {
            super.dismiss();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private boolean skipBackPress = false;
    public void skipBackPress(boolean skip) {
        skipBackPress = skip;
    }

    @Override
    public void onBackPressed() {
        if (skipBackPress)
            return;

        super.onBackPressed();
    }


    /**
     * The overlay is added only on the first enable, and only when the content is a FrameLayout,
     * so call this after setContentView. Disabling sets the color to 0 (transparent) and keeps the
     * overlay in place.
     */
    public void enableNightMode(boolean enable, int bkColor) {
        if (!nightModeViewAdded && enable) {
            if (dlgContentView instanceof FrameLayout) {
                nightModeView = new FrameLayout(getContext());
                ((FrameLayout)dlgContentView).addView(nightModeView);
                nightModeViewAdded = true;
            }
        }

        if (nightModeView != null) {
            nightModeView.setBackgroundColor(enable ? bkColor : 0);
        }
    }

    /**
     * Phones use 85% of the longer side, e.g. 1080x1920 gives 1632. Tablets use 90% of the shorter
     * side, e.g. 1600x2560 gives 1440.
     */
    public int generateDialogWidth() {
        boolean isTabletMode = DeviceProfile.isTablet(getContext());

        Display display = getWindow().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        if (!isTabletMode) {
            return (int)(Math.max(size.x, size.y) * 0.85f);
        } else {
            return (int)(Math.min(size.x, size.y) * 0.9f);
        }
    }

    @Override
    public void setCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
        // Passing true does not turn outside-touch dismissal back on.
        if (!cancelable) {
            setCanceledOnTouchOutside(false);
        }
    }

    /**
     * Acts only on the root view and does not call super. Once a listener is set,
     * setClickable(false) stops it from firing, and passing true again makes the root clickable.
     */
    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        if (cancel) {
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        } else {
            rootView.setClickable(false);
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflates with a null parent through ThemeInflater, using the application context when
        // mContext is null.
        setContentView(ThemeInflater.from(mContext == null ? AppContext.application : mContext).inflate(layoutResID, null));
    }

    @Override
    public void setContentView(View view) {
        // The shared rootLP means the sizes set in show apply to whichever view is current.
        rootView.removeAllViews();
        rootView.addView(view, rootLP);
        dlgContentView = view;
        // A clickable content view consumes its taps, so they never reach the root's dismiss
        // listener.
        view.setClickable(true);
    }

    public View getContentView() {
        return dlgContentView;
    }

    public void setDlgBkDim(boolean dim) {
        dlgBkDim = dim ? 1 : 2;
    }

    public void setFullScreenDialog(boolean fullScreen) {
        isFullScreenDialog = fullScreen;
    }

    @Override
    public void show() {
        show(-1);
    }

    public void show(int dlgHeight) {
        show(dlgHeight, false);
    }

    /**
     * A positive dlgHeight is capped at 90% of the activity or screen height, e.g. 2000 on 1920
     * gives 1728. Otherwise, unless full screen, the decor gets 5% vertical padding on each side
     * (96 px at 1920). Full screen forces MATCH_PARENT (-1) on both axes.
     */
    public void show(int dlgHeight, boolean keepSpace) {
        int width = generateDialogWidth();
        rootLP.width = width;

        int height;
        if (getContext() instanceof Activity) {
            height = DeviceProfile.getActivityHeight((Activity) getContext());
        } else {
            height = DeviceProfile.getScreenHeight(getContext());
        }
        if (dlgHeight > 0) {
            rootLP.height = (int)Math.min(dlgHeight, height * 0.9f);
        } else if (!isFullScreenDialog) {
            int screenPaddingV = (int)(height * 0.05f);
            View decorView = getWindow().getDecorView();
            decorView.setPadding(0, screenPaddingV, 0, screenPaddingV);
        }

        if (isFullScreenDialog) {
            rootLP.width = -1;
            rootLP.height = -1;
        }

        Window wnd = getWindow();
        // dlgBkDim 0 follows the config; otherwise only 1 means dim.
        boolean bkDim = dlgBkDim == 0 ? AppContext.config.dialogDimBehind : dlgBkDim == 1;

        if (bkDim) {
            wnd.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            wnd.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }

        try {
            WindowHelper.preShow(wnd);
        } catch (Exception ignored) {
        }

        // Unlike the calls around it, applyWindow is not wrapped, so its exceptions propagate.
        WindowHelper.applyWindow(wnd);
        try {
            super.show();
        } catch (Exception ignored) {

        }
        try {
            WindowHelper.postShow(wnd);
        } catch (Exception ignored) {
        }
    }

}
