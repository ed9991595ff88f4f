package com.galnono.android.game.library.ui.fooclasses;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * ImageView that can draw a small badge bitmap near its top right corner, while the dot is on.
 */
public class BadgeImageView extends ImageView {
    public Bitmap badge;
    public int badgeX, badgeY, badgeSize;
    public boolean showDot;

    public BadgeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The badge is a square of size px, posX px left of the right edge and posY px below the top.
     */
    public void setBadge(Bitmap bitmap, int posX, int posY, int size) {
        badge = bitmap;
        badgeX = posX;
        badgeY = posY;
        badgeSize = size;
        invalidate();
    }

    public void setShowDot(boolean show) {
        showDot = show;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawn after the image, so the badge sits on top. Nothing is drawn while showDot is
        // false, even with a badge set.
        if (showDot) {
            drawBadge(canvas, this, badge, badgeX, badgeY, badgeSize);
        }
    }

    public static void drawBadge(Canvas canvas, View view, Bitmap badge, int posX, int posY, int size) {
        // Shared by both badge views; a null badge draws nothing even with the dot on.
        if (badge == null) return;
        int right = view.getWidth() - posX;
        // posX counts from the right edge: width 100, posX 8 and size 20 give left 72, right 92. A
        // null source rect scales the whole bitmap into the square.
        canvas.drawBitmap(badge, null, new Rect(right - size, posY, right, posY + size), null);
    }
}
