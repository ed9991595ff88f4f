package util;

import android.os.Build;

/** The API level of the device. */
public abstract class SdkVersion {
    public static int get() {
        // Fixed for the device, so every call returns the same level.
        return Build.VERSION.SDK_INT;
    }
}
