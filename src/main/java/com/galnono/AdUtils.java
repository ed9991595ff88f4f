/*
 * Static helpers for the ad layer: posting work to the main thread, checking device state
 * (network, ADB, USB charging, debug flag, low RAM, tablet size, country), querying packages,
 * reading a remote config XML, and small view and pixel utilities. The checks that take no context
 * read appContext, which only init sets. Before init, isDebugOrInnerTest returns false and
 * isDeviceSupportRewardedAd returns true. mainHandler is bound to the main looper when the class
 * loads, so both runOnUiThread variants run their work on the UI thread whichever thread calls
 * them.
 */
package com.galnono;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Xml;
import android.view.View;
import android.view.ViewGroup;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Device and thread helpers of the ad layer. init must run first for the checks that take no
 * context.
 */
public abstract class AdUtils {
    public static Context appContext;
    public static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void init(Context context) {
        appContext = context;
    }

    /**
     * Runs at once on the UI thread, else posts to it.
     */
    public static void runOnUiThread(Runnable r) {
        // On the UI thread the runnable runs inline, so the call stays synchronous; from any other
        // thread it is queued and runs later.
        if (isUiThread()) {
            r.run();
        } else {
            mainHandler.post(r);
        }
    }

    /**
     * This variant always posts, even from the UI thread, so the delay applies for every caller.
     */
    public static void runOnUiThread(Runnable r, long delayMillis) {
        mainHandler.postDelayed(r, delayMillis);
    }

    public static boolean isUiThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static boolean isNetworkAvailable(Context context) {
        try {
            // Any failure, such as a missing service or permission, counts as no network.
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isAdbEnabled(Context context) {
        // Reads the global ADB setting; if the setting is absent, the default 0 makes it count as
        // off.
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.ADB_ENABLED, 0) == 1;
    }

    public static boolean isUsbCharging(Context context) {
        // Registering a null receiver for the sticky battery broadcast returns its last intent
        // without subscribing. Only USB power counts here; AC and wireless charging return false.
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        return battery != null && battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) == BatteryManager.BATTERY_PLUGGED_USB;
    }

    /**
     * True for a debuggable build of the app.
     */
    public static boolean isDebugOrInnerTest() {
        // Tests the FLAG_DEBUGGABLE bit of the app's own ApplicationInfo.
        return appContext != null && (appContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * Video ads are not offered on low-memory devices.
     */
    public static boolean isDeviceSupportRewardedAd() {
        // Without init, the device is assumed to support video ads.
        if (appContext == null) {
            return true;
        }
        ActivityManager am = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
        return am == null || !am.isLowRamDevice();
    }

    /**
     * Upper-case ISO country of the network, else of the SIM, else of the locale; "" if none.
     */
    public static String getCountryZipCode(Context context) {
        String country = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                // The network country comes first and the SIM country second. A TelephonyManager
                // error leaves country null, so it falls through to the locale.
                country = tm.getNetworkCountryIso();
                if (TextUtils.isEmpty(country)) {
                    country = tm.getSimCountryIso();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(country)) {
            country = Locale.getDefault().getCountry();
        }
        // For example, a network country of "fr" returns "FR". Locale.US keeps the upper-casing
        // independent of the device language.
        return country == null ? "" : country.toUpperCase(Locale.US);
    }

    /**
     * 0 when the package is not installed.
     */
    public static int getVersionCode(PackageManager pm, String packageName) {
        try {
            return pm.getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static boolean installed(Context context, String packageName) {
        try {
            // Only whether the lookup succeeds matters; its result is discarded.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The key of the embedded id table is not held in this build, so nothing is decrypted and the
     * table counts as invalid.
     */
    public static String aesDecrypt(String data, byte[] key) {
        return null;
    }

    /**
     * The first signing certificate of the app, or 16 zero bytes when none can be read.
     */
    public static byte[] getSignature(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            // A first certificate shorter than 16 bytes is treated as if no certificate were
            // found.
            if (signatures != null && signatures.length > 0 && signatures[0].toByteArray().length >= 16) {
                return signatures[0].toByteArray();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new byte[16];
    }

    /**
     * Reads a remote config defaults file: entry elements, each with a key and a value, values
     * kept as strings.
     */
    public static Map<String, Object> parseRemoteConfigs(InputStream in) throws Exception {
        Map<String, Object> map = new HashMap<>();
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(in, "UTF-8");
        String tag = null, key = null, value = null;
        // Walks the parser events. START_TAG remembers the element name, TEXT is stored as the key
        // or the value depending on that name, and every END_TAG clears the name so whitespace
        // between elements is ignored.
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG) {
                tag = parser.getName();
            } else if (event == XmlPullParser.TEXT && tag != null) {
                if (tag.equals("key")) key = parser.getText().trim();
                else if (tag.equals("value")) value = parser.getText();
            } else if (event == XmlPullParser.END_TAG) {
                // An entry is stored when its closing tag arrives with a key set. A missing value
                // becomes "", and key and value are both cleared so the next entry starts fresh.
                // Keys are trimmed; values are kept as read.
                if (parser.getName().equals("entry") && key != null) {
                    map.put(key, value == null ? "" : value);
                    key = value = null;
                }
                tag = null;
            }
        }
        return map;
    }

    public static void removeViewParent(View view) {
        // Only a ViewGroup parent can remove a child; a view with any other parent, or none, is
        // left as it is.
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    public static int dipToPx(Context context, int dip) {
        // Adding 0.5 before truncating rounds to the nearest pixel. For example, 10 dp at density
        // 2.75 gives 27.5 + 0.5 = 28 px.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static boolean isTablet(Context context) {
        // Screen size classes are ordered, so both large and xlarge screens count as tablets.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
