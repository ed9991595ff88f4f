package app.ads;

/**
 * Product app id for Pangle; a placeholder in this build.
 */
public abstract class AppIds {
    /**
     * A compile-time constant, so code that reads it must be rebuilt when it changes.
     */
    public static final String appId = "YOUR_PANGLE_APP_ID";
}
