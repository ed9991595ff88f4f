/*
 * Builds a dialog around the heart layout: a count label, a refill timer row and up to three
 * buttons whose labels, badges and icons callers adjust by index. The constructor styles the views
 * from AppContext.config, hides the third button and renders the initial count and time through
 * updateCount. Later updateCount calls refresh the text and decide which buttons are enabled,
 * unless setShowTimer has frozen them.
 */
package com.galnono.android.game.library.ui.dialog;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.core.AppContext;
import app.core.LayoutIds;
import app.core.ViewIds;

import utils.DateUtils;
import utils.ResUtils;

/**
 * Shows the heart count, the refill timer and up to three buttons. The enabled state of the
 * buttons follows updateCount.
 */
public class LifeDialog extends BaseDialog {
    /**
     * Count at or above which updateCount disables both buttons.
     */
    public long requiredHearts;
    /**
     * Four icon slots against three count and badge slots, so setIcon accepts indexes 0 to 3 while
     * the other index setters accept 0 to 2.
     */
    public static int[] heartIconIds = new int[]{ViewIds.iv_heart, ViewIds.iv_heart_1, ViewIds.iv_heart_2, ViewIds.iv_heart_3};
    public static int[] heartCountViewIds = new int[]{ViewIds.tv_heart_1_x, ViewIds.tv_heart_2_x, ViewIds.tv_heart_3_x};
    public static int[] heartBadgeIds = new int[]{ViewIds.iv_heart_1_x, ViewIds.iv_heart_2_x, ViewIds.iv_heart_3_x};
    public TextView heartCountText;
    public TextView timeText;
    public TextView firstDescText;
    public View timeContainer;
    public View firstButton;
    public View secondButton;
    /**
     * Whether the first button may be enabled while hearts are short of requiredHearts.
     */
    public boolean affordable = false;
    public boolean frozen = false;
    public Rect bounds = new Rect();

    public LifeDialog(Context context, long heartCount, long timeMillis, long needHeart, boolean canUseHeart, String description) {
        super(context);
        requiredHearts = needHeart;
        affordable = canUseHeart;

        setContentView(LayoutIds.lib_dialog_heart);

        findViewById(ViewIds.v_root).setBackgroundResource(AppContext.config.dialogBackground);

        TextView tvTitle = findViewById(ViewIds.tv_title);
        tvTitle.setTextColor(ResUtils.getColor(AppContext.config.textColor));
        if (description  != null && description.length() > 0) {
            tvTitle.setText(description);
        }
        heartCountText = findViewById(ViewIds.tv_heart_num);
        heartCountText.setTextColor(ResUtils.getColor(AppContext.config.textColor));

        firstButton = findViewById(ViewIds.v_confirm_1);
        firstButton.setBackgroundResource(AppContext.config.accentBackground);
        ((TextView)findViewById(ViewIds.tv_heart_1_x)).setText("1");
        if (AppContext.config.buttonHeight > 0) {
            firstButton.getLayoutParams().height = AppContext.config.buttonHeight;
        }

        secondButton = findViewById(ViewIds.v_confirm_2);
        secondButton.setBackgroundResource(AppContext.config.positiveBackground);
        ((TextView)findViewById(ViewIds.tv_heart_2_x)).setText("1");
        ((TextView)findViewById(ViewIds.tv_text_2)).setText("-2");
        if (AppContext.config.buttonHeight > 0) {
            secondButton.getLayoutParams().height = AppContext.config.buttonHeight;
        }

        // The third button is hidden but still styled and labelled, so showing it needs no further
        // setup.
        findViewById(ViewIds.v_confirm_3).setVisibility(View.GONE);
        findViewById(ViewIds.v_confirm_3).setBackgroundResource(AppContext.config.neutralBackground);
        ((TextView)findViewById(ViewIds.tv_heart_3_x)).setText("5");
        ((TextView)findViewById(ViewIds.tv_text_3)).setText("0.99");
        if (AppContext.config.buttonHeight > 0) {
            findViewById(ViewIds.v_confirm_3).getLayoutParams().height = AppContext.config.buttonHeight;
        }

        timeContainer = findViewById(ViewIds.v_heart_time_container);
        timeText = timeContainer.findViewById(ViewIds.tv_heart_time);

        // Runs before setShowTimer can be called, so the constructor always renders the initial
        // values.
        updateCount(heartCount, timeMillis);

        // Looked up after updateCount, which does not touch it; setSubText and setHintColor guard
        // against it being null.
        firstDescText = findViewById(ViewIds.tv_heart_1_x_desc);
    }

    /**
     * While set, updateCount is ignored, so the heart timer's ticks leave an undo or hint count
     * alone.
     */
    public void setShowTimer(boolean frz) {
        frozen = frz;
    }

    public void setBuyListener(View.OnClickListener l) {
        // A null listener hides the buy button instead of clearing its click handler.
        if (l == null) {
            secondButton.setVisibility(View.GONE);
            return;
        }
        secondButton.setOnClickListener(l);
    }

    public void setIcon(int index, Drawable drawable) {
        // A negative index applies the drawable to all four icon views; an index past the end is
        // ignored.
        if (index < 0) {
            for(int i=0; i < heartIconIds.length; i++) {
                ImageView imageView = findViewById(heartIconIds[i]);
                imageView.setImageDrawable(drawable);
            }
            return;
        }
        if (index >= 0 && index < heartIconIds.length) {
            ImageView imageView = findViewById(heartIconIds[index]);
            imageView.setImageDrawable(drawable);
        }
    }

    /**
     * Colours the count shown at the top.
     */
    public void setBgColor(int color) {
        heartCountText.setTextColor(color);
    }
    public void setHeartCountVisibility(int visibility) {
        heartCountText.setVisibility(visibility);
    }
    /**
     * Shows or hides the refill timer row; undo and hint have no refill timer.
     */
    public void setButtonVisibility(int visibility) {
        timeContainer.setVisibility(visibility);
    }
    public void setTimeText(String str) {
        timeText.setText(str);
    }

    public void setIconRes(int index, int iconId) {
        // Out-of-range indexes are ignored; a valid one sets the badge image and makes it visible.
        if (index < 0 || index >= heartBadgeIds.length)
            return;
        ImageView imageView = findViewById(heartBadgeIds[index]);
        imageView.setImageResource(iconId);
        imageView.setVisibility(View.VISIBLE);
    }

    public void setSubText(String s) {
        if (firstDescText != null) {
            firstDescText.setVisibility(View.VISIBLE);
            firstDescText.setText(s);
        }
    }

    /**
     * The hint goes under the video button, in place of its description.
     */
    public void setHint(String s) {
        setSubText(s);
    }

    public void setHintColor(int color) {
        if (firstDescText != null) {
            firstDescText.setTextColor(color);
        }
    }

    public void setNumberSize(int index, int count) {
        // A negative index writes the count into all three labels.
        if (index < 0) {
            for(int i=0; i < heartCountViewIds.length; i++) {
                TextView textView = findViewById(heartCountViewIds[i]);
                textView.setText("" + count);
            }
            return;
        }
        if (index >= 0 && index < heartCountViewIds.length) {
            TextView textView = findViewById(heartCountViewIds[index]);
            textView.setText("" + count);
        }
    }

    public void setText(int index, String label) {
        if (index >= 0 && index < heartCountViewIds.length) {
            TextView textView = findViewById(heartCountViewIds[index]);
            textView.setText(label);
            // An empty or null label makes the view INVISIBLE, so it keeps its space in the row.
            textView.setVisibility(label == null || label.length() == 0 ? View.INVISIBLE: View.VISIBLE);
        }
    }

    public void setVideoListener(View.OnClickListener l) {
        firstButton.setOnClickListener(l);
    }

    public void updateCount(long heartCount, long timeMillis) {
        if (frozen) return;
        heartCountText.setText(heartCount +"" );
        // timeMillis is converted to whole seconds before formatting, dropping any remainder.
        timeText.setText(DateUtils.formatDuration(timeMillis/1000));

        // With requiredHearts 1, a count of 1 disables both buttons; a count of 0 enables the
        // second button and enables the first only when affordable. Disabled buttons are dimmed to
        // half opacity.
        if (heartCount >=  requiredHearts) {
            firstButton.setEnabled(false);
            firstButton.setAlpha(0.5f);
            secondButton.setEnabled(false);
            secondButton.setAlpha(0.5f);
            return;
        } else if (affordable) {
            firstButton.setEnabled(true);
            firstButton.setAlpha(1f);
        } else {
            firstButton.setEnabled(false);
            firstButton.setAlpha(0.5f);
        }

        secondButton.setEnabled(true);
        secondButton.setAlpha(1f);
    }


}
