/*
 * A daily-challenge button. Each setter looks up its child view by id at call time and changes it,
 * with nothing cached, so each setter works only if that child exists in the inflated layout.
 */
package com.galnono.android.game.library.ui.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.core.AppContext;
import app.core.ViewIds;

import utils.ResUtils;

import theme.ThemeManager;

public class DailyChallengeBtnItemLayout extends FrameLayout {
    public DailyChallengeBtnItemLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

    }


    /**
     * The id goes through ThemeManager so the current theme's drawable is used, and the image is
     * made visible even if the layout hides it.
     */
    public void setCenterImage(int resId) {
        ImageView img = this.findViewById(ViewIds.img_center);
        img.setVisibility(VISIBLE);
        img.setImageResource(ThemeManager.getInstance().resolveDrawableId(resId));
    }

    /**
     * Null hides the view; the text color is applied again on every call.
     */
    public void setImageRightText(String text) {
        TextView tv = findViewById(ViewIds.tv_img_right);
        tv.setVisibility(text == null ? GONE : VISIBLE);
        tv.setText(text);
        tv.setTextColor(ResUtils.getColor(AppContext.config.textColor));
    }

    public void setTextBackground(Drawable drawable) {
        TextView tv = findViewById(ViewIds.tv_center);
        tv.setBackground(drawable);
    }

    /**
     * The size is in sp and applies to the center text.
     */
    public void setTextSize(int sp) {
        TextView tv = findViewById(ViewIds.tv_center);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    /**
     * Takes a Gravity value, such as Gravity.CENTER.
     */
    public void setTextGravity(int center) {
        TextView tv = this.findViewById(ViewIds.tv_center);
        tv.setGravity(center);
    }

    public void setDescTextSize(int size) {
        TextView tv = findViewById(ViewIds.tv_1);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    /**
     * The color comes from config.errorTextColor, applied on every call.
     */
    public void setErrorMesasge(CharSequence text) {
        TextView errorText = findViewById(ViewIds.text_error);
        errorText.setText(text);
        errorText.setTextColor(ResUtils.getColor(AppContext.config.errorTextColor));
    }

    /**
     * Changes the existing params object in place. The width is in pixels, or -1 or -2 for match
     * or wrap.
     */
    public void setDescTVWidth(int width) {
        TextView tv = findViewById(ViewIds.tv_1);
        ViewGroup.LayoutParams lp = tv.getLayoutParams();
        lp.width = width;
    }
}
