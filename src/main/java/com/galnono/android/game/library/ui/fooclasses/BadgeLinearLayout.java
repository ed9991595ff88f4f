/*
 * Holds a badge bitmap and its position, and draws it through BadgeImageView.drawBadge while the
 * dot flag is on. Each setter calls invalidate so the change is repainted.
 */
package com.galnono.android.game.library.ui.fooclasses;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * LinearLayout that draws a badge over its children, placed as in BadgeImageView.
 */
public class BadgeLinearLayout extends LinearLayout {
    public Bitmap badge;
    public int badgeX, badgeY, badgeSize;
    public boolean showDot;

    public BadgeLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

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
    protected void dispatchDraw(Canvas canvas) {
        // Drawing after super.dispatchDraw puts the badge on top of the children; drawing in
        // onDraw would put it beneath them.
        super.dispatchDraw(canvas);
        if (showDot) {
            BadgeImageView.drawBadge(canvas, this, badge, badgeX, badgeY, badgeSize);
        }
    }
}
