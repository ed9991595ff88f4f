package com.galnono.android.game.library.ui.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * One row of a SettingsDialog; the dialog stacks the rows and builds each view once.
 */
public abstract class DialogItem {
    public String title;
    /**
     * Colour of the name text; 0 means the theme text colour.
     */
    public int padding = 0;
    /**
     * Top margin in pixels; the first row gets none.
     */
    public int spacing = 0;
    /**
     * Bottom margin in pixels.
     */
    public int weight = 0;

    public DialogItem(String title) {
        this.title = title;
    }

    /**
     * Returns this row's view; parent is the container it will be placed in.
     */
    public abstract View createView(Context context, ViewGroup parent);

    /**
     * Null means full width and wrapped height.
     */
    public LinearLayout.LayoutParams getLayoutParams() {
        return null;
    }

    public void setSpacing(int spacing) {
        this.spacing = spacing;
    }

    /**
     * Stores the colour in the padding field, which holds the name colour.
     */
    public void setNameColor(int color) {
        this.padding = color;
    }
}
