/*
 * Dialog row made of a name label and a SwitchWidget. Options are stored in fields and applied
 * when createView inflates the row; only setSwitchTexts also pushes colors to a widget that
 * already exists, and only when its text color is nonzero. The checked-change listener goes on the
 * switch and the click listener on the name label, both attached at creation.
 */
package com.galnono.android.game.library.ui.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.galnono.android.game.library.ui.view.SwitchWidget;

import app.core.AppContext;
import app.core.LayoutIds;
import app.core.ViewIds;

import utils.ResUtils;

import theme.ThemeInflater;

public class SwitchSettingItem extends DialogItem {
    public int textColor = 0;
    public SwitchWidget switchWidget = null;
    public float alpha = 1.0f;
    /**
     * Both defaults are read from the app config when the item is constructed, so the config must
     * be loaded by then; setting both to -1 skips setTextColors.
     */
    public int trackColorOn = ResUtils.getColor(AppContext.config.secondaryTextColorRes);
    public int trackColorOff = ResUtils.getColor(AppContext.config.textColorRes);
    /**
     * -1 keeps the widget's default thumb.
     */
    public int thumbRes = -1;
    public View.OnClickListener clickListener;
    public boolean checked;
    public CompoundButton.OnCheckedChangeListener checkedListener;
    public String textOn;
    public String textOff;

    public SwitchSettingItem(String text) {
        super(text);
    }


    @Override
    public View createView(Context context, ViewGroup parent) {
        View v = ThemeInflater.from(AppContext.application).inflate(LayoutIds.lib_setting_item_switch, parent, false);
        TextView nameText = v.findViewById(ViewIds.tv_name);
        nameText.setText(title);
        // Same rule as the other rows: a nonzero padding value from DialogItem becomes the name
        // color.
        if (padding != 0) {
            nameText.setTextColor(padding);
        } else {
            nameText.setTextColor(ResUtils.getColor(AppContext.config.textColorRes));
        }
        if (clickListener != null) {
            nameText.setOnClickListener(clickListener);
        }
        switchWidget = v.findViewById(ViewIds.v_switch_widget);
        switchWidget.setTextColor(textColor);
        if (trackColorOn != -1 || trackColorOff != -1) {
            switchWidget.setTextColors(trackColorOn, trackColorOff);
        }
        switchWidget.setTexts(textOn, textOff);

        switchWidget.setContentDescription(title);
        // The checked state is set before the listener is attached, so applying the initial value
        // does not notify checkedListener.
        switchWidget.setChecked(checked);
        switchWidget.setOnCheckedChangeListener(checkedListener);
        switchWidget.setAlpha(alpha);
        if (-1 != thumbRes) {
            switchWidget.setSwitchThumbResource(thumbRes);
        }

        return v;
    }

    /**
     * Only stored; a row that has already been created keeps its current state.
     */
    public SwitchSettingItem setChecked(boolean checked) {
        this.checked = checked;
        return this;
    }

    public SwitchSettingItem setSwitchTexts(String textOn, String textOff, int textColor, int trackColorOn, int trackColorOff) {
        this.textOn = textOn;
        this.textOff =  textOff;
        this.textColor = textColor;
        this.trackColorOn = trackColorOn;
        this.trackColorOff = trackColorOff;
        // The on and off texts are not pushed to a live widget here; they take effect at the next
        // createView.
        if (switchWidget != null && textColor != 0) {
            switchWidget.setTextColor(textColor);
            if (trackColorOn != -1 || trackColorOff != -1) {
                switchWidget.setTextColors(trackColorOn, trackColorOff);
            }
        }
        return this;
    }

    /**
     * Must be called before createView to have any effect.
     */
    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener checkedListener) {
        this.checkedListener = checkedListener;
    }

    public SwitchSettingItem setSwitchBackground(int thumbRes) {
        this.thumbRes = thumbRes;
        return this;
    }
}
