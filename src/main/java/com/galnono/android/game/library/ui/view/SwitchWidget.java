package com.galnono.android.game.library.ui.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * Switch showing its on and off texts on the thumb.
 */
public class SwitchWidget extends Switch {
    public SwitchWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The text colour while checked and while unchecked.
     */
    public void setTextColors(int on, int off) {
        // The first matching state set wins, so the checked set must come before the empty
        // catch-all.
        setTextColor(new ColorStateList(new int[][]{{android.R.attr.state_checked}, {}}, new int[]{on, off}));
    }

    /**
     * Null texts leave the thumb blank.
     */
    public void setTexts(String on, String off) {
        setTextOn(on);
        setTextOff(off);
        // Text shows only when both texts are non-null.
        setShowText(on != null && off != null);
    }

    public void setSwitchThumbResource(int resId) {
        setThumbResource(resId);
    }
}
