/*
 * Re-exports the template view id from the app's R class.
 */
package adresources;

import com.galnono.android.game.reversi.R;

public abstract class NativeAdViewIds {
    public static final int my_template = R.id.my_template;
}
