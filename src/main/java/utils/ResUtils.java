package utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import app.core.AppContext;
import theme.ThemeManager;

/**
 * Reads the app's resources. Colours, drawables and sizes go through ThemeManager, so the active
 * theme prefix redirects them to the theme's variant when one exists.
 */
public abstract class ResUtils {
    public static String getString(int resId) {
        // Strings skip ThemeManager, so a theme cannot redirect them.
        return AppContext.context.getResources().getString(resId);
    }

    public static String formatString(int resId, Object... args) {
        return AppContext.context.getResources().getString(resId, args);
    }

    public static int getColor(int resId) {
        return ThemeManager.getInstance().getColor(resId);
    }

    public static Drawable getDrawable(int resId) {
        return ThemeManager.getInstance().getDrawable(resId);
    }

    public static Bitmap getBitmap(int resId) {
        // The id is resolved through the theme first, then decoded from the app's resources.
        return BitmapFactory.decodeResource(AppContext.context.getResources(),
                ThemeManager.getInstance().resolveDrawableId(resId));
    }

    /** A size in whole pixels. */
    public static int getDimension(int resId) {
        // The cast drops the fraction, so 10.7 px gives 10.
        return (int) ThemeManager.getInstance().getDimension(resId);
    }

    public static int getDimen(int resId) {
        return getDimension(resId);
    }
}
