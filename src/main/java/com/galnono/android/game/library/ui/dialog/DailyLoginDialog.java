/*
 * Shows a seven-day login reward strip. The constructor binds the title and the confirm and cancel
 * buttons, and stores the current day, the per-day point values and the day labels. refreshDays,
 * which show() calls, builds the day items and the big bonus from these. Each item's state comes
 * from currentDay, counted from 1: past days, today and future days get different icons, with
 * heart variants for days in heartDays. After showing, the big icon's screen rectangle is measured
 * into visibleRect, which getVisibleRect returns once that post has run.
 */
package com.galnono.android.game.library.ui.dialog;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.core.AppContext;
import app.core.ColorIds;
import app.core.DrawableIds;
import app.core.LayoutIds;
import app.core.ViewIds;

import utils.ResUtils;

import theme.ThemeInflater;

import java.util.List;

public class DailyLoginDialog extends BaseDialog {
    public TextView confirmButton;
    public TextView cancelButton;
    public View.OnClickListener confirmListener;
    public View.OnClickListener cancelListener;
    public int currentDay;
    /**
     * Needs at least seven Integer entries, because refreshDays unboxes indexes 0 to 6.
     */
    public List pointValues;
    /**
     * Needs seven CharSequence labels, matched by index to pointValues.
     */
    public List dayLabels;

    public View rootParent;
    public TextView titleView;
    /**
     * Day numbers counted from 1 that use heart icons. When this is null, no day does.
     */
    public List heartDays;
    public ImageView bigIcon;
    public Rect visibleRect = new Rect();
    /**
     * Text color for the small point values and the big bonus.
     */
    public int pointColor;
    public int dayTextColor;

    public DailyLoginDialog(Context context, String title, int day, List weeklyPointValues, List dayLabels) {
        super(context);
        pointColor = ResUtils.getColor(ColorIds.setting_item_text);
        dayTextColor = ResUtils.getColor(ColorIds.setting_item_text);
        setContentView(LayoutIds.lib_dialog_daily_login_v3);

        View root = findViewById(ViewIds.v_root);
        root.setBackgroundResource(AppContext.config.background);
        // Making the panel clickable stops taps on it from reaching rootParent, whose listener
        // dismisses the dialog. As a result, only taps outside the panel close it.
        root.setClickable(true);

        rootParent = findViewById(ViewIds.v_root_parent);
        rootParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DailyLoginDialog.this.dismiss();
            }
        });

        titleView = findViewById(ViewIds.tv_title);
        titleView.setText(title);

        currentDay = day;
        this.pointValues = weeklyPointValues;
        this.dayLabels = dayLabels;

        confirmButton = findViewById(ViewIds.tv_confirm);
        confirmButton.setBackgroundResource(AppContext.config.confirmBackground);
        confirmButton.setTextColor(ResUtils.getColor(AppContext.config.textColor));
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmListener != null) {
                    confirmListener.onClick(v);
                }
            }
        });

        cancelButton = findViewById(ViewIds.tv_cancel);
        cancelButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        cancelButton.setTextColor(ResUtils.getColor(AppContext.config.textColor));
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelListener != null) {
                    cancelListener.onClick(v);
                }
                // The dialog is dismissed after the listener runs, so the listener still sees it
                // open. A null listener still closes it.
                DailyLoginDialog.this.dismiss();
            }
        });
    }

    public Rect getVisibleRect() {
        return visibleRect;
    }

    public final void refreshDays() {
        int bonus = 0;
        LinearLayout dayListLayout = findViewById(ViewIds.v_list_container);
        for (int i = 0; i < 7; ++i) {
            View dayView = ThemeInflater.from(AppContext.application).inflate(LayoutIds.lib_dialog_daily_login_item_v3, dayListLayout, false);
            // A width of 0 with weight 1 splits the row into seven equal columns. -2 is
            // WRAP_CONTENT for the height.
            dayListLayout.addView(dayView, new LinearLayout.LayoutParams(0, -2, 1));

            int pointValue = (int) pointValues.get(i);
            TextView pointText = dayView.findViewById(ViewIds.tv_point_value);
            pointText.setText("+" + pointValue);
            pointText.setTextColor(pointColor);

            TextView dayText = dayView.findViewById(ViewIds.tv_day_1);
            dayText.setTextColor(dayTextColor);
            dayText.setText((CharSequence) dayLabels.get(i));

            ImageView checkMark = dayView.findViewById(ViewIds.iv_icon);
            // i counts from 0 and currentDay from 1. With currentDay 3, i = 2 is today, i = 0 and
            // 1 are past, and i = 3 to 6 are future. isHeartDay gets i + 1 to match the 1-based
            // heartDays.
            if (i == currentDay - 1) {
                if (isHeartDay(i + 1)) {
                    checkMark.setImageResource(DrawableIds.lib_daily_heart_01);
                } else {
                    checkMark.setImageResource(DrawableIds.lib_daily_01);
                }
                // Today's points become the big bonus. If currentDay is outside 1 to 7, no item
                // matches and the bonus stays 0.
                bonus = pointValue;
            } else if (i < currentDay - 1) {
                if (isHeartDay(i + 1)) {
                    checkMark.setImageResource(DrawableIds.lib_daily_heart_03);
                } else {
                    checkMark.setImageResource(DrawableIds.lib_daily_03);
                }
                // Past days get a fixed label color that overrides dayTextColor.
                dayText.setTextColor(0xFFB9FF10);
            } else {
                if (isHeartDay(i + 1)) {
                    checkMark.setImageResource(DrawableIds.lib_daily_heart_02);
                } else {
                    checkMark.setImageResource(DrawableIds.lib_daily_02);
                }
            }
        }

        bigIcon = findViewById(ViewIds.iv_icon_big);
        // Shows a heart when today is a heart day, otherwise a diamond.
        bigIcon.setImageResource(isTodayHeart() ? DrawableIds.lib_toolbar_heart : DrawableIds.lib_toolbar_diamond);

        TextView bonusText = findViewById(ViewIds.tv_point_value_big);
        bonusText.setTextColor(pointColor);
        bonusText.setText("+" + bonus);
    }

    public boolean isTodayHeart() {
        return isHeartDay(currentDay);
    }

    /**
     * day is boxed to an Integer, so contains compares it by value with the stored entries.
     */
    public boolean isHeartDay(int day) {
        if (heartDays == null)
            return false;
        return heartDays.contains(day);
    }

    /**
     * Takes effect only for items built later by refreshDays, so call it before show().
     */
    public void setDayTextColor(int color) {
        dayTextColor = color;
    }

    public void setConfirmTextColor(int color) {
        confirmButton.setTextColor(color);
    }

    public void setTitleTextColor(int color) {
        if (titleView != null)
            titleView.setTextColor(color);
    }

    public void setPositiveButton(String text, View.OnClickListener listener) {
        confirmButton.setVisibility(View.VISIBLE);
        confirmButton.setText(text);
        this.confirmListener = listener;
    }

    /**
     * Does nothing if the button is missing. The cast requires a LinearLayout parent.
     */
    public void setConfirmButtonHeight(int height) {
        if (confirmButton == null) {
            return;
        }
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) confirmButton.getLayoutParams();
        layoutParams.height = height;
        confirmButton.setLayoutParams(layoutParams);
    }

    @Override
    public void show() {
        refreshDays();
        super.show(-1);
        // The cancel button only appears after a delay
        if (cancelButton.getVisibility() == View.VISIBLE) {
            // The task is queued before the button is hidden below, but it runs 1000 ms later, so
            // hiding always happens first.
            confirmButton.postDelayed(new Runnable() {
                @Override
                public void run() {
                    cancelButton.setVisibility(View.VISIBLE);
                }
            }, 1000);
            cancelButton.setVisibility(View.INVISIBLE);
        }

        // Posted so that the measurement runs after layout, when the icon has real bounds.
        bigIcon.post(new Runnable() {
            @Override
            public void run() {
                bigIcon.getGlobalVisibleRect(visibleRect);
                int[] location = new int[2];
                bigIcon.getLocationOnScreen(location);
                // The offset keeps the rectangle's size and moves its top-left corner to the
                // screen location. For example, left 100 with screen x 130 shifts it by 30.
                visibleRect.offset(location[0] - visibleRect.left, location[1] - visibleRect.top);
            }
        });
    }
}
