/*
 * Re-exports the ad hint string id from the app's R class.
 */
package admodule;

import com.galnono.android.game.reversi.R;

public abstract class AdStrings {
    public static final int admodule_ad_hint = R.string.admodule_ad_hint;
}
