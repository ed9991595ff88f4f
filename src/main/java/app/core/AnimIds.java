package app.core;

/**
 * Holds the app's animation ids; each field copies the R field of the same name.
 */
public abstract class AnimIds {
    /**
     * Must name an existing R.anim entry, or this class fails to compile.
     */
    public static final int loading = R.anim.loading;
}
