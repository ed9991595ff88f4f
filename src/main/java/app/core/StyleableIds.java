package app.core;

/**
 * Holds the app's styleable attribute arrays and indexes; each field copies the R field of the same name.
 */
public abstract class StyleableIds {
    public static final int[] CheckerBoardInput = R.styleable.CheckerBoardInput;
    /**
     * The index must come from the same styleable as the array above it, because it selects
     * boardMargin's slot in that array.
     */
    public static final int CheckerBoardInput_boardMargin = R.styleable.CheckerBoardInput_boardMargin;
}
