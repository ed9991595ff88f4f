/*
 * Static helpers that look up a ColorStateList or a Drawable by resource id for a context, each
 * forwarding to a library call.
 */
package app.ui.resources;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import p.s0_2;

public abstract class ThemeResources {
    public static ColorStateList getColorStateList(Context context, int resId) {
        return d0.a_2.getColorStateList(context, resId);
    }

    public static Drawable getDrawable(Context context, int resId) {
        return s0_2.h().j(context, resId);
    }
}
