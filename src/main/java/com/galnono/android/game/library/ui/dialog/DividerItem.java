/*
 * Dialog item that renders as a bare View whose background is the given resource; it has no title,
 * and its size comes entirely from the layout params the parent dialog supplies.
 */
package com.galnono.android.game.library.ui.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class DividerItem extends DialogItem {
    public int resid;

    public DividerItem(int resid) {
        super(null);
        this.resid = resid;
    }

    @Override
    public View createView(Context context, ViewGroup parent) {
        View divider = new View(context);
        divider.setBackgroundResource(resid);
        return divider;
    }
}
