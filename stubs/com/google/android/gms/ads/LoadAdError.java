// Stand-in for Google Mobile Ads (play-services-ads), written for this build: nothing is ever loaded or shown.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    /** What every load of this stand-in ends with. */
    public static LoadAdError noFill() {
        return new LoadAdError(3, "No fill.");
    }

    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
