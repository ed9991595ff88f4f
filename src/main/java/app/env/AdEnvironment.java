package app.env;

import android.content.Context;

/**
 * Holds the application context the ad layer runs in.
 */
public abstract class AdEnvironment {
    public static Context appContext;

    public static void init(Context context) {
        // The application context lives as long as the process, so this static field holds no
        // activity. The passed context is used only when that is null.
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }
}
