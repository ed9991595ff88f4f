package utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.ImageView;

import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Main-thread posting, background work, and the few helpers the dialogs run with them. */
public abstract class ThreadHelper {
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A cached pool makes threads as tasks arrive and reuses idle ones.
     */
    public static final ExecutorService executor = Executors.newCachedThreadPool();

    /** Runs r on the main thread. */
    public static void post(Runnable r) {
        mainHandler.post(r);
    }

    public static void postDelayed(Runnable r, long delayMillis) {
        mainHandler.postDelayed(r, delayMillis);
    }

    /** Runs r on a background thread. */
    public static void runAsync(Runnable r) {
        executor.execute(r);
    }

    /** Sleeps the calling thread; an interrupt ends the sleep early. */
    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Restores the interrupt flag that catching cleared, so callers can still see it.
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Upper-case ISO country of the SIM, else of the mobile network, else of the default locale;
     * for example "DE".
     */
    public static String getCountryCode(Context context) {
        String country = null;
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            country = tm.getSimCountryIso();
            if (TextUtils.isEmpty(country)) {
                country = tm.getNetworkCountryIso();
            }
        }
        if (TextUtils.isEmpty(country)) {
            country = Locale.getDefault().getCountry();
        }
        // The telephony codes may be lower case; a default locale without a country gives an empty
        // string.
        return country.toUpperCase(Locale.ROOT);
    }

    /**
     * Moves view, placed at the top-left of a FrameLayout with size w0 x h0, from (x0, y0) to
     * (x1, y1) while scaling it to w1 x h1 over duration ms; then runs onEnd.
     */
    public static void flyTo(ImageView view, int duration, int x0, int y0, int w0, int h0,
                             int x1, int y1, int w1, int h1, Runnable onEnd) {
        // A pivot at the top-left keeps the scaled view anchored at its translation.
        view.setPivotX(0);
        view.setPivotY(0);
        view.setTranslationX(x0);
        view.setTranslationY(y0);
        // w0 and h0 are taken as at least 1 to avoid dividing by 0; going from 100 to 50 scales by
        // 0.5.
        view.animate()
                .translationX(x1)
                .translationY(y1)
                .scaleX(w1 / (float) Math.max(w0, 1))
                .scaleY(h1 / (float) Math.max(h0, 1))
                .setDuration(duration)
                .withEndAction(onEnd);
    }
}
