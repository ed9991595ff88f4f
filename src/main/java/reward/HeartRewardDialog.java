package reward;

import android.app.Activity;

import app.core.DrawableIds;

/**
 * Reward popup for hearts granted by HeartTimer.show, for instance after a video.
 */
public class HeartRewardDialog extends RewardHint {
    public HeartRewardDialog(Activity activity, String text, long amount) {
        super(activity, text, amount);
        // Replaces the diamond default after super has run, so show draws a heart.
        amountIcon = DrawableIds.lib_toolbar_heart;
    }
}
