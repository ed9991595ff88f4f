package utils;

import android.app.Activity;

import app.reversi.AppUtils;

/** Opens the "more games" page: the maker's page in the store app, or on the web. */
public abstract class RecommendHelper {
    public static void openRecommend(Activity activity) {
        // Passes the activity straight to AppUtils.openStorePage and does nothing else.
        AppUtils.openStorePage(activity);
    }
}
