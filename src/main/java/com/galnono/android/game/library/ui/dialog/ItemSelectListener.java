package com.galnono.android.game.library.ui.dialog;

/**
 * Receives taps on the items of a BackgroundPage, by position.
 */
public interface ItemSelectListener {
    void onItemSelected(int position);

    /**
     * True marks the item drawn as the current choice.
     */
    boolean isItemEnabled(int position);

    /**
     * Optional. The default ignores the click, so only onItemSelected must be implemented.
     */
    default void onItemClicked(int position) {
    }
}
