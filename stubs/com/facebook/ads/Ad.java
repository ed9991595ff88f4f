// Stand-in for Meta Audience Network (com.facebook.ads), written for this build: every load reports no fill.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

public interface Ad {
    /** Reports no fill for ad on the main thread, as every load here ends. */
    static void noFill(Ad ad, AdListener listener) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onError(ad, new AdError(1001, "No Fill")));
        }
    }
}
