package utils;

import android.graphics.Rect;
import android.widget.FrameLayout;
import android.widget.ImageView;

/** Reward icons flying across the overlay layer, for example diamonds to the toolbar. */
public abstract class FlyAnimUtils {
    public static final int DURATION = 800;
    public static final int STAGGER = 100;

    /**
     * Flies count icons of drawableRes, one every 100 ms, from the centre of from to the centre of
     * to (both in screen coordinates) on layer; each icon has the size of to and is removed when
     * it lands.
     */
    public static void fly(final FrameLayout layer, Rect from, Rect to, int count, int drawableRes) {
        int[] origin = new int[2];
        layer.getLocationOnScreen(origin);
        // Kept at least 1 px so an empty to rect still yields a valid layout size.
        int w = Math.max(to.width(), 1);
        int h = Math.max(to.height(), 1);
        for (int i = 0; i < count; i++) {
            final ImageView icon = new ImageView(layer.getContext());
            icon.setImageDrawable(ResUtils.getDrawable(drawableRes));
            icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Translations are relative to the layer's screen origin, minus half the icon so its
            // centre sits on the point.
            icon.setTranslationX(from.centerX() - origin[0] - w / 2f);
            icon.setTranslationY(from.centerY() - origin[1] - h / 2f);
            layer.addView(icon, new FrameLayout.LayoutParams(w, h));
            // Icon i starts i times 100 ms late; with count 5 the last one lands after 1200 ms.
            icon.animate()
                    .translationX(to.centerX() - origin[0] - w / 2f)
                    .translationY(to.centerY() - origin[1] - h / 2f)
                    .setStartDelay((long) i * STAGGER)
                    .setDuration(DURATION)
                    .withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            layer.removeView(icon);
                        }
                    });
        }
    }
}
