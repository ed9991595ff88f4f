/*
 * Builds a horizontal row of text views and icons from the fields and shows it in a dialog that
 * dismisses itself. Callers set the optional icons, suffix and still before show, because show
 * reads the fields only once. Subclasses change amountIcon in their constructors to show a
 * different reward icon.
 */
package reward;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.core.AppContext;
import app.core.DimenIds;
import app.core.DrawableIds;
import app.core.StyleIds;

import utils.ResUtils;

/**
 * Short-lived popup announcing a reward: the text and "+amount" with the reward's icon, then up to
 * three more icons around a suffix. It closes itself after 1.5 s.
 */
public class RewardHint {
    public Context context;
    public String text;
    public long amount;
    /**
     * Subclasses overwrite this after calling super; the three other icons stay 0, which addIcon
     * skips.
     */
    public int amountIcon = DrawableIds.lib_toolbar_diamond;
    public int firstIcon;
    public int secondIcon;
    public int thirdIcon;
    public String suffix;
    /**
     * Set for e-ink screens: the popup appears without fading in.
     */
    public boolean still;

    public RewardHint(Context context, String text, long amount) {
        this.context = context;
        this.text = text;
        this.amount = amount;
    }

    /**
     * Only stores still and returns this, so it can be chained before show.
     */
    public RewardHint setAmount(boolean still) {
        this.still = still;
        return this;
    }

    public void setFirstIcon(int resId) {
        firstIcon = resId;
    }

    public void setSecondIcon(int resId) {
        secondIcon = resId;
    }

    public void setThirdIcon(int resId) {
        thirdIcon = resId;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public void show() {
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER);
        int padding = ResUtils.getDimen(DimenIds.dp12);
        row.setPadding(padding, padding, padding, padding);
        row.setBackgroundResource(AppContext.config.dialogBackground);
        // With text "Bonus" and amount 5 this shows "Bonus +5". Null or empty text shows just
        // "+5".
        addText(row, (TextUtils.isEmpty(text) ? "" : text + " ") + "+" + amount);
        addIcon(row, amountIcon);
        // The row reads amount icon, first icon, second icon, suffix, third icon. Icons left at 0
        // and a null suffix add no view.
        addIcon(row, firstIcon);
        addIcon(row, secondIcon);
        addText(row, suffix);
        addIcon(row, thirdIcon);

        Dialog dialog = new Dialog(context, StyleIds.dialog);
        dialog.setContentView(row);
        // The dialog's window leaves what is behind it undimmed.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.show();
        // A 300 ms fade from transparent to opaque, skipped when still is set.
        if (!still) {
            AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
            fadeIn.setDuration(300);
            row.startAnimation(fadeIn);
        }
        // The dismissal is timed 1.5 s from show, whether or not the fade runs.
        row.postDelayed(dialog::dismiss, 1500);
    }

    /**
     * An icon of 0 adds nothing.
     */
    public final void addIcon(LinearLayout row, int resId) {
        if (resId == 0) return;
        ImageView icon = new ImageView(context);
        icon.setImageResource(resId);
        int size = ResUtils.getDimen(DimenIds.dp36);
        row.addView(icon, new LinearLayout.LayoutParams(size, size));
    }

    public final void addText(LinearLayout row, String s) {
        if (s == null) return;
        TextView tv = new TextView(context);
        tv.setText(s);
        tv.setTextColor(ResUtils.getColor(AppContext.config.textColor));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResUtils.getDimen(DimenIds.lib_button_text_size));
        row.addView(tv);
    }
}
