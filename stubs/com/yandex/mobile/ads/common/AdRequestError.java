// Stand-in for Yandex Mobile Ads (com.yandex.mobile.ads), written for this build: initialisation reports done, every load reports no fill.
package com.yandex.mobile.ads.common;

import android.os.Handler;
import android.os.Looper;

public class AdRequestError {
    public static final Handler MAIN = new Handler(Looper.getMainLooper());

    public final int code;
    public final String description;

    public AdRequestError(int code, String description) {
        this.code = code;
        this.description = description;
    }

    /** The error every load of this stand-in ends with. */
    public static AdRequestError noFill() {
        return new AdRequestError(4, "Ad request completed successfully, but there are no ads available.");
    }

    @Override
    public String toString() {
        return "AdRequestError (code: " + code + ", description: " + description + ")";
    }
}
