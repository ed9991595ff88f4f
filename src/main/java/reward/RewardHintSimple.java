package reward;

import android.content.Context;

import app.core.DrawableIds;

/**
 * Reward popup for hearts bought with diamonds.
 */
public class RewardHintSimple extends RewardHint {
    public RewardHintSimple(Context context, String text, int amount) {
        // The int amount widens to the long the base class keeps.
        super(context, text, amount);
        amountIcon = DrawableIds.lib_toolbar_heart;
    }
}
