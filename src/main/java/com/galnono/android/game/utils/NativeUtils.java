/*
 * Tracks whether the native "gameutils" library loaded and whether its check found a problem. The
 * static block sets libReady. isValid runs signatureCheck the first time it is called, and
 * signatureCheck calls the native check. onResult turns a nonzero result into isValid = false plus
 * a failure report.
 */
package com.galnono.android.game.utils;

import android.content.Context;
import android.util.Log;

import helper.ThreadHelper;

public class NativeUtils {
    private static boolean libReady = false;
    private static boolean checked = false;
    /**
     * Starts true, so isValid returns true until onResult receives a nonzero result.
     */
    private static boolean isValid = true;

    public static native int check(Context context);

    public static boolean isReady() {
        return libReady;
    }

    public static boolean isValid(Context context) {
        // If the library failed to load, checked stays false, so every call reports the failure
        // again.
        if (!checked)
            signatureCheck(context);

        return isValid;
    }

    public static void onResult(Context context, int res) {
        Log.e("NativeUtils", "onResult " + res);

        if (res != 0) {
            isValid = false;
            ThreadHelper.reportFailure(context);
        }
    }

    public static void signatureCheck(Context context) {
        if (!libReady) {
            ThreadHelper.reportFailure(context);
            return;
        }

        checked = true;
        try {
            // The returned int is ignored; in the shown code only onResult changes isValid.
            check(context);
        } catch (Throwable e) {
            ThreadHelper.reportFailure(context);
        }
    }

    // Load the native library that provides check()
    static {
        try {
            System.loadLibrary("gameutils");
            libReady = true;
        } catch (Throwable e) {
            e.printStackTrace();
            libReady = false;
        }
    }



}
