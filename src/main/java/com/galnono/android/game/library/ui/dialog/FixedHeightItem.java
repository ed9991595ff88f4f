/*
 * A dialog item that is an empty full-width FrameLayout of fixed height, created once and returned
 * by every createView so callers can add children to frameLayout.
 */
package com.galnono.android.game.library.ui.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class FixedHeightItem extends DialogItem {

    public FrameLayout frameLayout;
    public int height;

    public FixedHeightItem(Context ctx, int fixedHeight) {
        super(null);
        this.height = fixedHeight;
        frameLayout = new FrameLayout(ctx);

    }

    @Override
    public View createView(Context ctx, ViewGroup parent) {
        return frameLayout;
    }

    @Override
    public LinearLayout.LayoutParams getLayoutParams() {
        // -1 is MATCH_PARENT; height is in pixels.
        return new LinearLayout.LayoutParams(-1, height);
    }


}
