package utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.Window;
import android.view.WindowManager;

/**
 * Shows a dialog window without taking the activity out of its system-bar mode: the window is not
 * focusable while it is shown (preShow), takes the activity's system UI flags (applyWindow), and
 * becomes focusable again once it is on screen (postShow).
 */
public abstract class WindowHelper {
    public static void preShow(Window window) {
        // Call before show; postShow undoes it once the window is visible.
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    public static void applyWindow(Window window) {
        Activity activity = findActivity(window.getContext());
        // Without an activity the window keeps its own flags.
        if (activity != null) {
            window.getDecorView().setSystemUiVisibility(
                    activity.getWindow().getDecorView().getSystemUiVisibility());
        }
    }

    public static void postShow(Window window) {
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    public static Activity findActivity(Context context) {
        // Walks wrapped contexts, such as a dialog's themed wrapper, until an Activity is found;
        // an application context gives null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
