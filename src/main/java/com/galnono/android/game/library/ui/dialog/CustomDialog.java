/*
 * Builds a themed dialog from a fixed layout with an optional title row, an optional content
 * layout inflated into a frame, and two kinds of bottom bar: confirm and cancel text buttons, and
 * a row of up to four image buttons. Both bars start hidden, and only their setters reveal them.
 * The constructor installs click handlers that forward to the positiveListener and
 * negativeListener fields, so the setters only have to store a listener. show() reads which bars
 * were revealed to set the content's spacing, so the setters must run before show().
 */
package com.galnono.android.game.library.ui.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.core.AppContext;
import app.core.DimenIds;
import app.core.LayoutIds;
import app.core.ViewIds;

import utils.DimenUtils;
import utils.ResUtils;

import theme.ThemeInflater;

public class CustomDialog extends BaseDialog {
    public TextView titleView;
    public ImageView titleIcon;
    public FrameLayout contentContainer;
    public View bottomButtonLayout;
    public TextView confirmButton;
    public TextView cancelButton;
    /**
     * The confirm handler reads this field on each click, so it can be replaced after the dialog
     * is shown. While it is null, clicks do nothing.
     */
    public View.OnClickListener positiveListener;
    public View.OnClickListener negativeListener;

    public LinearLayout bottomImageLayout;
    public ImageView bottomLeftImage;
    public ImageView bottomCenterImage;
    public ImageView bottomRightImage;
    public ImageView bottomLastImage;
    public LinearLayout titleContainer;

    /**
     * A null title hides the whole title row. A contentLayoutId of 0 or less means no content: the
     * frame is hidden and the title gets fixed margins instead.
     */
    public CustomDialog(Context context, String title, int contentLayoutId) {
        super(context);
        setContentView(LayoutIds.lib_dialog_custom);

        titleContainer = findViewById(ViewIds.title_container);
        titleView = findViewById(ViewIds.tv_title);
        titleIcon = findViewById(ViewIds.iv_title);
        if (title != null) {
            titleView.setText(title);
        } else {
            titleContainer.setVisibility(View.GONE);
        }

        contentContainer = findViewById(ViewIds.content_container);
        bottomImageLayout = findViewById(ViewIds.bottom_image_btn_layout);
        // The image row starts hidden and becomes visible only in setBottomImageButtons.
        bottomImageLayout.setVisibility(View.GONE);
        bottomLeftImage = bottomImageLayout.findViewById(ViewIds.iv_bottom_left);
        bottomCenterImage = bottomImageLayout.findViewById(ViewIds.iv_bottom_center);
        bottomRightImage = bottomImageLayout.findViewById(ViewIds.iv_bottom_right);
        bottomLastImage = bottomImageLayout.findViewById(ViewIds.iv_bottom_last);
        if (contentLayoutId <= 0) {
            contentContainer.setVisibility(View.GONE);
            // With no content the title stands alone, so it takes its top and bottom spacing from
            // the dp36 and dp12 dimensions instead of the layout.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) titleContainer.getLayoutParams();
            layoutParams.topMargin = ResUtils.getDimen(DimenIds.dp36);
            layoutParams.bottomMargin = ResUtils.getDimen(DimenIds.dp12);
            titleContainer.setLayoutParams(layoutParams);
        } else {
            // attachToRoot is true, so the inflated views become children of contentContainer and
            // can be found later with findView.
            ThemeInflater.from(context).inflate(contentLayoutId, contentContainer, true);
        }

        View root = findViewById(ViewIds.v_root);
        root.setBackgroundResource(AppContext.config.background);

        bottomButtonLayout = findViewById(ViewIds.bottom_btn_layout);
        confirmButton = findViewById(ViewIds.tv_confirm);
        confirmButton.setBackgroundResource(AppContext.config.confirmBackground);
        confirmButton.setTextColor(ResUtils.getColor(AppContext.config.textColor));
        cancelButton = findViewById(ViewIds.tv_cancel);
        cancelButton.setBackgroundResource(AppContext.config.cancelBackground);
        cancelButton.setTextColor(ResUtils.getColor(AppContext.config.textColor));
        // Both text buttons and their bar start hidden. setPositiveButton or setNegativeButton
        // reveals them, and show() checks the bar's visibility to decide the content margin.
        cancelButton.setVisibility(View.GONE);
        confirmButton.setVisibility(View.GONE);

        bottomButtonLayout.setVisibility(View.GONE);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) bottomButtonLayout.getLayoutParams();
        // The bar height comes from the shared config, not from the layout file.
        layoutParams.height = AppContext.config.buttonHeight;
        bottomButtonLayout.setLayoutParams(layoutParams);

        // Each wrapper reads the listener field at click time instead of capturing a listener, so
        // the setters can swap listeners without registering again.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (positiveListener != null) {
                    positiveListener.onClick(v);
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (negativeListener != null) {
                    negativeListener.onClick(v);
                }
            }
        });
    }

    /**
     * Returns the frame that holds the inflated content. It is hidden when the constructor got no
     * content layout.
     */
    public FrameLayout getContentContainer() {
        return contentContainer;
    }

    /**
     * Searches the whole dialog, including views inflated into the content frame.
     */
    public View findView(int id) {
        return findViewById(id);
    }

    /**
     * drawables and listeners each need at least three entries, or indexing fails. The fourth
     * image is filled only when both arrays have four or more entries, so three drawables with
     * four listeners leave it untouched. tooltips may be null to skip content descriptions; when
     * it is given, it must cover every image used.
     */
    public void setBottomImageButtons(Drawable[] drawables, View.OnClickListener[] listeners, String[] tooltips) {
        bottomLeftImage.setImageDrawable(drawables[0]);
        bottomLeftImage.setOnClickListener(listeners[0]);
        bottomLeftImage.setBackgroundResource(AppContext.config.bottomImageBackground);
        if (tooltips != null) {
            bottomLeftImage.setContentDescription(tooltips[0]);
        }

        bottomCenterImage.setImageDrawable(drawables[1]);
        bottomCenterImage.setOnClickListener(listeners[1]);
        bottomCenterImage.setBackgroundResource(AppContext.config.bottomImageBackground);
        if (tooltips != null) {
            bottomCenterImage.setContentDescription(tooltips[1]);
        }

        bottomRightImage.setImageDrawable(drawables[2]);
        bottomRightImage.setOnClickListener(listeners[2]);
        bottomRightImage.setBackgroundResource(AppContext.config.bottomImageBackground);
        if (tooltips != null) {
            bottomRightImage.setContentDescription(tooltips[2]);
        }

        if (drawables.length >= 4 && listeners.length >= 4) {
            bottomLastImage.setVisibility(View.VISIBLE);
            bottomLastImage.setImageDrawable(drawables[3]);
            bottomLastImage.setOnClickListener(listeners[3]);
            bottomLastImage.setBackgroundResource(AppContext.config.bottomImageBackground);
            if (tooltips != null) {
                bottomLastImage.setContentDescription(tooltips[3]);
            }
        }

        // Sets the text-button bar's bottom margin to zero before the image row is shown.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) bottomButtonLayout.getLayoutParams();
        layoutParams.bottomMargin = 0;
        bottomButtonLayout.setLayoutParams(layoutParams);

        bottomImageLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Tints the left, center and right images with the same color. bottomLastImage is not changed
     * here.
     */
    public void setBottomImageColor(int color) {
        bottomLeftImage.setColorFilter(color);
        bottomCenterImage.setColorFilter(color);
        bottomRightImage.setColorFilter(color);
    }

    /**
     * Resolves the string resource and delegates to the String overload.
     */
    public void setNegativeButton(int resId, View.OnClickListener listener) {
        setNegativeButton(ResUtils.getString(resId), listener);
    }

    public void setPositiveButton(int resId, View.OnClickListener listener) {
        setPositiveButton(ResUtils.getString(resId), listener);
    }

    /**
     * Reveals the bar and the cancel button. If confirm is already visible, confirm gets a dp4
     * left margin and cancel a dp4 right margin to open a gap between them. setPositiveButton
     * makes the same check, so the gap appears whichever button is set second.
     */
    public void setNegativeButton(String text, View.OnClickListener listener) {
        bottomButtonLayout.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.VISIBLE);
        cancelButton.setText(text);
        if (confirmButton.getVisibility() == View.VISIBLE) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) confirmButton.getLayoutParams();
            layoutParams.leftMargin = ResUtils.getDimen(DimenIds.dp4);
            confirmButton.setLayoutParams(layoutParams);
            layoutParams = (LinearLayout.LayoutParams) cancelButton.getLayoutParams();
            layoutParams.rightMargin = ResUtils.getDimen(DimenIds.dp4);
            cancelButton.setLayoutParams(layoutParams);
        }
        this.negativeListener = listener;
    }

    /**
     * Mirror of setNegativeButton for the confirm button and positiveListener.
     */
    public void setPositiveButton(String text, View.OnClickListener listener) {
        bottomButtonLayout.setVisibility(View.VISIBLE);
        confirmButton.setVisibility(View.VISIBLE);
        confirmButton.setText(text);
        if (cancelButton.getVisibility() == View.VISIBLE) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) confirmButton.getLayoutParams();
            layoutParams.leftMargin = ResUtils.getDimen(DimenIds.dp4);
            confirmButton.setLayoutParams(layoutParams);
            layoutParams = (LinearLayout.LayoutParams) cancelButton.getLayoutParams();
            layoutParams.rightMargin = ResUtils.getDimen(DimenIds.dp4);
            cancelButton.setLayoutParams(layoutParams);
        }
        this.positiveListener = listener;
    }

    /**
     * Replaces the config text color set in the constructor, for the title and both buttons.
     */
    public void setTextColor(int color) {
        titleView.setTextColor(color);
        confirmButton.setTextColor(color);
        cancelButton.setTextColor(color);
    }

    /**
     * Lets the cancel label wrap onto several lines.
     */
    public void setCancelMultiLine() {
        if (cancelButton != null)
            cancelButton.setSingleLine(false);
    }

    /**
     * The icon becomes visible only through this call.
     */
    public void setTitleIcon(int resId) {
        if (titleIcon != null) {
            titleIcon.setVisibility(View.VISIBLE);
            titleIcon.setImageResource(resId);
        }
    }

    /**
     * A null typeface keeps the current font family and applies only the style constant, for
     * example Typeface.BOLD.
     */
    public void setTitleStyle(int style) {
        titleView.setTypeface(null, style);
    }

    public void setTitleTextColor(int color) {
        titleView.setTextColor(color);
    }

    @Override
    public void show() {
        // Without any bottom buttons, give the content a bottom margin of its own
        if (bottomImageLayout.getVisibility() != View.VISIBLE && bottomButtonLayout.getVisibility() != View.VISIBLE) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) contentContainer.getLayoutParams();
            // The new bottom margin is the top margin plus dp(14). For example, a top margin of 12
            // px gives a bottom margin of 12 px plus the pixel value of dp(14).
            layoutParams.bottomMargin = layoutParams.topMargin + DimenUtils.dp(14);
            contentContainer.setLayoutParams(layoutParams);
        }
        super.show();
    }
}
