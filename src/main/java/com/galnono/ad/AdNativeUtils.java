/*
 * Loads the native library once, when the class is first used. Setup calls reach the native
 * methods only if that load succeeded; otherwise they silently do nothing.
 */
package com.galnono.ad;

import android.content.Context;

public abstract class AdNativeUtils {
    public static boolean nativeLoaded = false;

    static {
        try {
            System.loadLibrary("fvads");
            nativeLoaded = true;
        } catch (Throwable e) {
            e.printStackTrace();
            nativeLoaded = false;
        }
    }

    public static void initLibrary(Context context) {
        if (nativeLoaded) {
            init(context);
        }
    }

    public static void setLibraryInfo(Context context, String installId) {
        if (nativeLoaded) {
            setInfo(context, installId);
        }
    }

    private static native void init(Context context);

    private static native void setInfo(Context context, String installId);
}
