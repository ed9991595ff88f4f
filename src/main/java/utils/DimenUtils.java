package utils;

import android.content.res.Resources;

/** Converts density-independent pixels to pixels of this screen. */
public abstract class DimenUtils {
    /** Rounds to the nearest pixel; for example 8 dp on a 2.75 density screen gives 22 px. */
    public static int dp(int dp) {
        // Uses the system display metrics, not the app's own resources.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int dpToPx(int dp) {
        return dp(dp);
    }
}
