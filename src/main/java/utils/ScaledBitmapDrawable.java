package utils;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import app.core.AppContext;

/** A BitmapDrawable sized like its bitmap, scaled down so that neither side exceeds maxSize. */
public class ScaledBitmapDrawable extends BitmapDrawable {
    public final int width;
    public final int height;

    public ScaledBitmapDrawable(Bitmap bitmap, int maxSize) {
        super(AppContext.context.getResources(), bitmap);
        int w = super.getIntrinsicWidth();
        int h = super.getIntrinsicHeight();
        float scale = Math.min(1f, maxSize / (float) Math.max(Math.max(w, h), 1));
        width = Math.round(w * scale);
        height = Math.round(h * scale);
    }

    @Override
    public int getIntrinsicWidth() {
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }
}
