// Stand-in for AppLovin MAX (com.applovin), written for this build: initialisation reports done, every load reports no fill.
package com.applovin.mediation;

import android.os.Handler;
import android.os.Looper;

/**
 * AppLovin's MaxError is an interface with getters.
 */
public class MaxError {
    public final int code;
    public final String message;

    public MaxError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /** Reports no fill for adUnitId on the main thread, as every load here ends. */
    public static void noFill(String adUnitId, MaxAdListener listener) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onAdLoadFailed(adUnitId, new MaxError(204, "No Fill")));
        }
    }

    @Override
    public String toString() {
        return "MaxError{code=" + code + ", message=" + message + "}";
    }
}
