package com.galnono.android.game.library.ui.dialog;

/**
 * An ItemSelectListener that also handles the delete button of an item, by position.
 */
public interface ItemActionListener {
    /**
     * Receives the position of the item the action was taken on.
     */
    void onItemClicked(int position);
}
