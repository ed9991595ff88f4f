/*
 * Dialog row that is a single BaseTextView showing the item title, sized in pixels from textSize
 * and colored by a nonzero padding value or else the configured text color. createView keeps the
 * created view so getTextView can return it; before createView, getTextView returns null.
 */
package com.galnono.android.game.library.ui.dialog;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnono.android.game.library.ui.fooclasses.BaseTextView;

import app.core.AppContext;
import app.core.DimenIds;

import utils.ResUtils;

public class TextSettingItem extends DialogItem {
    /**
     * -1 keeps the TextView's default gravity; any other value is passed straight to setGravity.
     */
    public int gravity = -1;
    /**
     * Pixel size read from resources when the item is constructed; change it before createView for
     * it to apply.
     */
    public int textSize = ResUtils.getDimen(DimenIds.dp14);

    public TextView textView;

    public TextSettingItem(String text) {
        super(text);
    }

    @Override
    public View createView(Context context, ViewGroup parent) {
        TextView textview = new BaseTextView(context);
        textview.setIncludeFontPadding(false);
        if (padding != 0) {
            textview.setTextColor(padding);
        } else {
            textview.setTextColor(ResUtils.getColor(AppContext.config.textColorRes));
        }
        textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        textview.setText(title);
        if (gravity != -1) {
            textview.setGravity(gravity);
        }
        this.textView = textview;
        return textview;
    }

    public TextView getTextView() {
        return textView;
    }
}
