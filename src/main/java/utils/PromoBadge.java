package utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import app.core.AppContext;

/**
 * State of the "more games" promotion, kept in SharedPreferences. It is offered while Google Play
 * is installed. Its toolbar icon shows until the player opens it from there (markRead); its red
 * dot shows until the player opens it from anywhere (setDotVisible(false)).
 */
public abstract class PromoBadge {
    public static SharedPreferences prefs() {
        return AppContext.application.getSharedPreferences("promo_badge", Context.MODE_PRIVATE);
    }

    public static boolean isEnabled() {
        try {
            AppContext.application.getPackageManager().getPackageInfo("com.android.vending", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isVisible() {
        return isEnabled() && !prefs().getBoolean("read", false);
    }

    public static boolean hasDot() {
        return prefs().getBoolean("dot", true);
    }

    public static void setDotVisible(boolean visible) {
        prefs().edit().putBoolean("dot", visible).apply();
    }

    public static void markRead() {
        prefs().edit().putBoolean("read", true).apply();
    }
}
