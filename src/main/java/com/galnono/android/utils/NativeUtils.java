/*
 * Loads the fvutils native library when the class initializes and sends every failed check to
 * CheckFailureHandler.onCheckFailed. runNativeCheck counts a missing library, or any Throwable
 * from check, as failure and ignores check's int return value, while onResult fails on any nonzero
 * code.
 */
package com.galnono.android.utils;

import android.content.Context;
import android.util.Log;

import core.base.main.app.app.base.main.CheckFailureHandler;

public class NativeUtils {

    /**
     * Set only by the static initializer; when false, check must not be called because the native
     * method has no binding.
     */
    public static boolean libraryLoaded = false;

    static {
        try {
            System.loadLibrary("fvutils");
            libraryLoaded = true;
        } catch (Throwable e) {
            e.printStackTrace();
            libraryLoaded = false;
        }
    }

    // Falls back to the failure handler when the native library is missing or the native check throws.
    public static void runNativeCheck(Context c) {
        if (!libraryLoaded) {
            CheckFailureHandler.onCheckFailed(c);
            return;
        }
        boolean r = false;
        try {
            check(c);
            r = true;
        } catch (Throwable e) {
            r = false;
        } 
        if (!r) CheckFailureHandler.onCheckFailed(c);
      }
      
    public static void onResult(Context c, int result) {
        Log.e("NativeUtils", "onResult " + result);
        if (result != 0)
            CheckFailureHandler.onCheckFailed(c);
    }

    public static native int check(Context c);
}
