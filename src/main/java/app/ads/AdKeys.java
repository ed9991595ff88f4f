package app.ads;

/**
 * Product keys of the ad networks; placeholders in this build.
 */
public abstract class AdKeys {
    /**
     * A compile-time constant, so code that reads it must be rebuilt when it changes.
     */
    public static final String LOV_KEY = "YOUR_APPLOVIN_SDK_KEY";
}
