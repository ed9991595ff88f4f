/*
 * Re-exports the native ad layout id from the app's R class.
 */
package adresources;

import com.galnono.android.game.reversi.R;

public abstract class NativeAdLayoutIds {
    public static final int ad_google_native_layout = R.layout.ad_google_native_layout;
}
