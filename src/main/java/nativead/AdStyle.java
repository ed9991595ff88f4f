package com.galnono.ad.nativeAd;

import android.graphics.drawable.Drawable;

/**
 * Plain holder of text sizes, colors and drawables; unset fields stay zero or null.
 */
public class NativeAdStyle {
    public float primaryTextSize;
    public float secondaryTextSize;
    public float buttonTextSize;

    public int primaryTextColor;
    public int secondaryTextColor;
    public int buttonTextColor;

    public Drawable mainBackground;
    public Drawable buttonBackgroundDrawable;
}
