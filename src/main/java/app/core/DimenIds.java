package app.core;

/**
 * Holds the app's dimension ids; each field copies the R field of the same name.
 */
public abstract class DimenIds {
    public static final int dp104 = R.dimen.dp104;
    public static final int dp12 = R.dimen.dp12;
    /**
     * ThemeDialog.show reads dp16, dp48 and dp72 to size the dialog in portrait.
     */
    public static final int dp14 = R.dimen.dp14;
    public static final int dp16 = R.dimen.dp16;
    public static final int dp2 = R.dimen.dp2;
    public static final int dp36 = R.dimen.dp36;
    public static final int dp4 = R.dimen.dp4;
    public static final int dp48 = R.dimen.dp48;
    public static final int dp6 = R.dimen.dp6;
    public static final int dp60 = R.dimen.dp60;
    public static final int dp72 = R.dimen.dp72;
    public static final int lib_button_text_size = R.dimen.lib_button_text_size;
}
