package utils;

import android.widget.Toast;

import app.core.AppContext;

/** Shows a toast from any thread: the toast is posted to the main thread. */
public abstract class ToastHelper {
    public static void show(final String text, final int duration) {
        ThreadHelper.post(new Runnable() {
            @Override
            public void run() {
                // The application context lets the toast outlive the activity that asked for it.
                Toast.makeText(AppContext.application, text, duration).show();
            }
        });
    }

    public static void show(int resId, int duration) {
        show(ResUtils.getString(resId), duration);
    }
}
