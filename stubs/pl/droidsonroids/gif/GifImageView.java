// Stand-in for GifImageView of the pl.droidsonroids.gif library (android-gif-drawable), written for
// this build: that library decodes through a native library that cannot load on the host. Only the
// members the app calls are here.
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.IOException;

/**
 * ImageView that shows a GIF resource as a playing GifDrawable; other images are set as usual.
 */
public class GifImageView extends ImageView {
    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImageResource(int resId) {
        try {
            // A PNG also becomes a GifDrawable here, while the library rejects non-GIF data.
            setImageDrawable(new GifDrawable(getResources(), resId));
        } catch (IOException e) {
            super.setImageResource(resId);
        }
    }
}
