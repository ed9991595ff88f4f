/*
 * Base for the canvas effects: it stores the drawing size through setSize, which subclasses may
 * override, and shares one Random among all effects.
 */
package app.game.effects;

import android.content.Context;
import android.graphics.Canvas;

import java.util.Random;

public abstract class Effect {
    public static Random random = new Random();
    public int height;
    public int width;

    public void init(Context context, int width, int height) {
        setSize(width, height);
    }

    public void release() {
    }

    public abstract void draw(Canvas canvas);

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
