package utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import app.core.AppContext;

import java.util.Locale;

/** What kind of device and screen the game runs on. */
public abstract class DeviceProfile {
    /**
     * True while the screen is upright, which is what the callers need: dialogs then take 90% of
     * the shorter side (else 85% of the longer one), background grids 3 columns (else 5).
     */
    public static boolean isTablet(Context context) {
        return context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    /** The current width is below 600 dp, as on a phone held upright. */
    public static boolean useCompactLayout(Context context) {
        Configuration config = context.getResources().getConfiguration();
        return config.screenWidthDp < 600;
    }

    /** Height of the activity's window; the screen height until the window is laid out. */
    public static int getActivityHeight(Activity activity) {
        int height = activity.getWindow().getDecorView().getHeight();
        return height > 0 ? height : getScreenHeight(activity);
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** Height of the status bar, 0 when the system names none. */
    public static int getSystemBarHeight(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public static boolean isLowEndDevice() {
        ActivityManager am = (ActivityManager) AppContext.application.getSystemService(Context.ACTIVITY_SERVICE);
        return am != null && am.isLowRamDevice();
    }

    /** E-ink readers, known by their makers (Onyx Boox, Boyue Likebook, PocketBook, Kobo). */
    public static boolean isEInkDevice() {
        String maker = (Build.MANUFACTURER + " " + Build.BRAND).toLowerCase(Locale.ROOT);
        return maker.contains("onyx") || maker.contains("boyue")
                || maker.contains("pocketbook") || maker.contains("kobo");
    }
}
