package util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;

import app.core.AppContext;

import java.util.Locale;

/**
 * The language the user picked in the language dialog, kept across starts. Without a pick the
 * device's language is used.
 */
public abstract class LocaleProvider {
    public static final String KEY_LANGUAGE = "language_tag";

    public static SharedPreferences prefs() {
        return AppContext.context == null ? null
                : AppContext.context.getSharedPreferences("locale", Context.MODE_PRIVATE);
    }

    public static Locale getLocale() {
        SharedPreferences prefs = prefs();
        String tag = prefs == null ? null : prefs.getString(KEY_LANGUAGE, null);
        return tag == null ? Locale.getDefault() : Locale.forLanguageTag(tag);
    }

    /** Stores the tag, applies it to the app's resources and recreates the activity. */
    public static void setLocale(Activity activity, String languageTag) {
        prefs().edit().putString(KEY_LANGUAGE, languageTag).apply();
        Locale locale = Locale.forLanguageTag(languageTag);
        Locale.setDefault(locale);
        Resources resources = activity.getApplication().getResources();
        Configuration config = resources.getConfiguration();
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
        activity.recreate();
    }
}
