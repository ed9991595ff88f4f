/*
 * Static Android helpers for share intents, store pages, toasts, installed-package checks, screen
 * orientation, and whole-file byte reads and writes. Toasts go through isMainThread: off the main
 * thread they are posted through a main-looper Handler that getMainHandler creates once under
 * lock. The store helpers check for the Play Store package first and otherwise open a plain view
 * intent. Many methods catch exceptions and return false or null, or just return, instead of
 * throwing.
 */
package app.reversi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Point;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

import com.galnono.android.game.reversi.App;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

public abstract class AppUtils {
    /**
     * Monitor used only by getMainHandler, so two threads calling it first cannot both create the
     * handler.
     */
    public static Object lock = new Object();

    /**
     * The type is a MIME type for ACTION_SEND. The subject extra is added only when title is
     * non-null and non-empty, while the text extra is always put, even when msg is null.
     */
    public static Intent createShareIntent(String msg, String title, String type) {
        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setType(type);

        if (!isEmptyString(title))
            shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, title);

        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, msg);
        return shareIntent;
    }

    public static boolean isEmptyString(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * An interrupt or any other exception ends the wait early, and the method returns normally
     * without telling the caller.
     */
    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (Exception e) {
        }
    }

    /**
     * The tolerance is 0.00001, so 0.000009 counts as zero but 0.00002 does not.
     */
    public static boolean isZero(float f) {
        return Math.abs(f) < 0.00001;
    }

    public static boolean isNotTestPackage(String appId) {
        // This is a case-sensitive substring test anywhere in the id, so "com.x.display" also
        // returns false because it contains "play". A null appId throws.
        return !appId.contains("play") && !appId.contains("monkey") && !appId.contains("inner");
    }

    public static boolean isLandscape(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point p = new Point();
        display.getSize(p);
        // Compares the current display size in pixels, so a square display counts as portrait.
        return p.x > p.y;
    }

    /**
     * Returns true only if an activity was actually started. The Play link is restricted to the
     * store package, and resolveActivity is checked before each start. If the store is missing,
     * does not resolve, or fails to launch, the web page is tried in any app that handles it.
     */
    public static boolean openStorePage(Context context) {
        boolean found = false;
        final String gpAppUrl = "https://play.google.com/store/apps/developer?id=Sample+Studio";
        final String slideMeUrl = "http://www.sample-studio.example/apps/";

        if (AppUtils.isGooglePlayInstalled(context)) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(gpAppUrl));
                intent.setPackage("com.android.vending");
                if (intent.resolveActivity(context.getPackageManager()) != null) {
                    context.startActivity(intent);
                    found = true;
                }
            } catch (ActivityNotFoundException anfe) {
                Log.e("ApplicationUtils", "GooglePlay Intent not found");
            }
        }

        // Reached when the store attempt was skipped, did not resolve, or threw.
        if (!found) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(slideMeUrl));
                if (intent.resolveActivity(context.getPackageManager()) != null) {
                    context.startActivity(intent);
                    found = true;
                }
            } catch (ActivityNotFoundException anfe) {
                Log.e("ApplicationUtils", "no browser found");

            }
        }

        return found;
    }

    /**
     * Opens the store page of one app: in Google Play when it is installed, else on the web.
     */
    public static void openAppStore(Context context, String packageName) {
        // Unlike openStorePage, there is no resolveActivity check and nothing is returned. If no
        // handler exists, the failure is only logged.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
        if (isGooglePlayInstalled(context)) {
            intent.setPackage("com.android.vending");
        }
        // Needed when context is not an Activity, such as the application context, because
        // starting an activity from there requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e("ApplicationUtils", "no store found");
        }
    }

    public static boolean isGooglePlayInstalled(Context context) {
        return AppUtils.isPackageInstalled(context,"com.android.vending");
    }

    /**
     * Flags 0 ask for basic package info only. Any exception, including the not-found case, leaves
     * info null and gives false.
     */
    public static boolean isPackageInstalled(Context context, String packagename) {
        PackageInfo info = null;
        try {
            info = context.getPackageManager().getPackageInfo(packagename, 0);
        } catch (Exception e) {
        }

        return (info != null);
    }

    /**
     * The text is resolved through App.appContext. An invalid resId throws inside the try, so
     * nothing is shown and nothing is reported.
     */
    public static void showToast(int resId, int duration) {
        try {
            showToastText(App.appContext.getText(resId), duration);
        } catch (Exception e) {
        }
    }

    public static void showToastText(final CharSequence text, final int duration) {
        try {
            // A Toast must be created on a looper thread, so calls from other threads are posted
            // to the main looper instead.
            if (!isMainThread()) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(App.appContext, text, duration).show();
                    }
                });
            } else
                Toast.makeText(App.appContext, text, duration).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stays null until the first getMainHandler call, so read it through that method.
     */
    public static Handler mainHandler;

    /**
     * Double-checked creation means only the first caller takes the lock, and later calls return
     * the cached handler.
     */
    public static Handler getMainHandler() {
        if (mainHandler == null) {
            synchronized (lock) {
                if (mainHandler == null) {
                    mainHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        return mainHandler;
    }

    public static void runOnMainThread(Runnable r) {
        getMainHandler().post(r);
    }

    public static boolean isMainThread() {
        // Compares thread identity with the main looper's thread, not looper objects.
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    /**
     * Returns null when the file does not exist or any exception occurs. Otherwise the buffer is
     * sized to the file length and filled by a single read call, and the stream is closed in
     * finally.
     */
    public static byte[] readFile(String fileName) {
        InputStream fis = null;
        try {
            File file = new File(fileName);
            if (!file.exists())
                return null;

            int size = (int) file.length();
            byte[] bytes = new byte[size];
            fis = new FileInputStream(file);
            fis.read(bytes);
            return bytes;
        } catch (Exception e) {
            return null;
        } finally {
            try {
                if (fis != null)
                    fis.close();
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * Creates or truncates the file, without appending. Any error is swallowed, so the caller
     * cannot tell whether the bytes were written.
     */
    public static void writeFile(String fileName, byte[] bytes) {
        FileOutputStream fous = null;
        File f = null;
        try {
            f = new File(fileName);
            fous = new FileOutputStream(f);
            fous.write(bytes);
        } catch (Exception e) {

        } finally {
            try {
                if (fous != null)
                    fous.close();
            } catch (Exception ignore) {
            }

        }
    }
}
