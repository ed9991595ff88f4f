/*
 * Plain holder of text sizes, colors and background drawables for showing an ad; unset fields keep
 * Java's defaults of zero and null.
 */
package nativead;

import android.graphics.drawable.Drawable;

public class AdStyle {
    public float primaryTextSize;
    public float secondaryTextSize;
    public float tertiaryTextSize;
    public float buttonTextSize;

    public int primaryTextColor;
    public int secondaryTextColor;
    public int tertiaryTextColor;
    public int buttonTextColor;
    public int titleColor;
    public int descColor;
    public int textColor;
    public int backgroundColor;

    public Drawable mainBackground;
    public Drawable buttonBackground;
}
