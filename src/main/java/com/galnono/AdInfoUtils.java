package com.galnono;

/**
 * The id table and its state as the native ad library hands them over; Java only reads them.
 */
public abstract class AdInfoUtils {
    /**
     * null and 0 until the native library sets them.
     */
    public static String sMsg;
    public static int sType;
}
