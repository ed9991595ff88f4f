package app.core;

/**
 * Holds the app's style ids; each field copies the R field of the same name.
 */
public abstract class StyleIds {
    /**
     * Each field must name an existing R.style entry.
     */
    public static final int dialog = R.style.dialog;
    public static final int foo_progress_dialog = R.style.foo_progress_dialog;
    public static final int noAnimationDialog = R.style.noAnimationDialog;
}
