/*
 * Paints a badge in the top-left square whose side is the smaller of the view's width and height.
 * setNumber stores two colours and a number, setBitmap stores a bitmap, and each calls invalidate
 * so onDraw repaints with what was set last.
 */
package com.galnono.android.game.library.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round badge showing either a number on a coloured disc or a bitmap.
 */
public class RoundDigitalView extends View {
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public int textColor;
    public int bgColor;
    public int number;
    /**
     * When set, it is drawn instead of the number.
     */
    public Bitmap bitmap;

    public RoundDigitalView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNumber(int textColor, int bgColor, int number) {
        this.textColor = textColor;
        this.bgColor = bgColor;
        this.number = number;
        // onDraw returns right after drawing a bitmap, so the number only shows once the bitmap is
        // cleared here.
        bitmap = null;
        invalidate();
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int size = Math.min(getWidth(), getHeight());
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, null, new Rect(0, 0, size, size), null);
            return;
        }
        paint.setColor(bgColor);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        paint.setColor(textColor);
        paint.setTextSize(size * 0.6f);
        paint.setTextAlign(Paint.Align.CENTER);
        // The baseline is centred on the glyphs: ascent is negative, so with size 100 the text is
        // 60 px and the baseline sits below y 50 by half of (ascent + descent).
        canvas.drawText(String.valueOf(number), size / 2f, size / 2f - (paint.ascent() + paint.descent()) / 2, paint);
    }
}
