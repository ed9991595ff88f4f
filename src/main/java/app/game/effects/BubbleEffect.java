/*
 * Draws a set of bubble sprites that rise, may grow and fade out, each one respawned in place once
 * it finishes. The three bitmaps and the paint are static, so every instance shares them: init
 * loads them once, and release recycles them for all instances. Effect.init must run before the
 * first draw, because draw builds the bubbles lazily and their reset reads the size that init
 * stores. Type 4 is special: it uses one bitmap for all three colours, runs in slow mode, clusters
 * bubbles around one start point and uses its own rise and fade rates.
 */
package app.game.effects;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import app.core.DrawableIds;

import java.util.ArrayList;

public class BubbleEffect extends Effect {
    /**
     * Shared by every instance and loaded only by the first init; release nulls them for all
     * instances.
     */
    public static Bitmap bubbleBlue;
    /**
     * Static, so type 4's init also sets it for every later instance that has not built its
     * bubbles yet.
     */
    public static int bubbleCount = 10;
    public static Bitmap bubbleRed;
    public static Bitmap bubbleWhite;
    public static Paint paint;
    public ArrayList bubbles = null;
    public boolean fastMode = true;
    public float startX = 0.0f;
    public float startY = 0.0f;
    /**
     * Multiplies the squared radius in Bubble.draw to give the per-frame rise; setFastMode
     * switches it between the two values.
     */
    public double speedFactor = 0.1541d;
    public int type;

    public BubbleEffect(int type) {
		this.type = type;
	}

    public void setFastMode(boolean fastMode) {
        this.fastMode = fastMode;
        this.speedFactor = fastMode ? 0.1541 : 0.9541;
    }

    @Override
    public void release() {
        super.release();
        // Under type 4 all three fields hold the same bitmap, so recycle is called on that one
        // bitmap three times.
        if (bubbleBlue != null) {
            bubbleBlue.recycle();
            bubbleRed.recycle();
            bubbleWhite.recycle();
            bubbleBlue = null;
            bubbleRed = null;
            bubbleWhite = null;
        }
    }

    @Override
    public void init(Context context, int width, int height) {
        super.init(context, width, height);
        // Once any instance has loaded the bitmaps, a later instance of a different type keeps
        // them and skips its own setup.
        if (bubbleBlue != null) {
            return;
        }
        if (this.type == 4) {
            bubbleRed = bubbleBlue = BitmapFactory.decodeResource(context.getResources(), DrawableIds.lib2_xin);
            bubbleWhite = bubbleBlue;
            setFastMode(false);
            bubbleCount = 10;
        } else {
            bubbleBlue = BitmapFactory.decodeResource(context.getResources(), DrawableIds.lib2_theme_bubble_blue);
            bubbleRed = BitmapFactory.decodeResource(context.getResources(), DrawableIds.lib2_theme_bubble_red);
            bubbleWhite = BitmapFactory.decodeResource(context.getResources(), DrawableIds.lib2_theme_bubble_white);
        }
        paint = new Paint();
    }

    @Override
    public void draw(Canvas canvas) {
        // Bubbles are built on the first draw, and each constructor calls reset, so width and
        // height must already be positive because nextInt rejects a bound of zero.
        if (this.bubbles == null) {
            this.bubbles = new ArrayList();
            for (int i = 0; i < bubbleCount; i++) {
                this.bubbles.add(new Bubble());
            }
        }
        for (int i = 0; i < this.bubbles.size(); i++) {
            // A finished bubble is reused in place rather than replaced, so the list size stays at
            // bubbleCount.
            if (((Bubble) this.bubbles.get(i)).draw(canvas)) {
                ((Bubble) this.bubbles.get(i)).reset();
            }
        }
    }

    public class Bubble {
        public int alpha;
        public Bitmap bitmap;
        public RectF dstRect;
        public int duration;
        public float ratio;
        public float relRadius;
        public float targetRadius;
        public int x;
        public int y;

        public Bubble() {
            this.dstRect = new RectF();
            reset();
        }

        // Returns true once the bubble has faded out, left the top edge or lost its bitmap.
        public boolean draw(Canvas canvas) {
            // The y test is true once the bottom edge (y + relRadius) is above the canvas top.
            if (this.alpha <= 0 || this.y < 0.0f - this.relRadius || this.bitmap.isRecycled()) {
                return true;
            }
            this.dstRect.set(this.x - this.relRadius, this.y - this.relRadius, this.x + this.relRadius, this.y + this.relRadius);
            BubbleEffect.paint.setAlpha(this.alpha);
            canvas.drawBitmap(this.bitmap, null, this.dstRect, BubbleEffect.paint);
            // Example, fast mode with relRadius 50: 50 * 0.1541 * 50 = 385.25, so a non-type-4
            // bubble rises 20 * 385.25 / 1000 = 7.7 px and y truncates from 500 to 492. For type
            // 4, slow mode with relRadius 22, the rise is 461.78 * 5 / 2000 = 1.15 px.
            double rise = this.relRadius * BubbleEffect.this.speedFactor * this.relRadius;
            if (BubbleEffect.this.type == 4) {
                this.y = (int) (this.y - ((rise * 5.0d) / 2000.0d));
            } else {
                this.y = (int) (this.y - ((20.0d * rise) / 1000.0d));
            }
            if (this.relRadius < this.targetRadius) {
                this.relRadius += this.ratio;
            }
            // Alpha can pass below zero here; the next draw call treats any alpha <= 0 as
            // finished.
            this.alpha -= this.duration;
            return false;
        }

        public void reset() {
            if (BubbleEffect.this.type == 4) {
                // The start point is picked once per instance, the first time width is known.
                // Example, width 1000: startX = 140 + nextInt(621), which gives 140..760.
                if (BubbleEffect.this.startX == 0.0f && BubbleEffect.this.width > 0) {
                    BubbleEffect.this.startX = BubbleEffect.this.width * 0.14f;
                    BubbleEffect.this.startX += Effect.random.nextInt((int) (BubbleEffect.this.width * 0.62f + 1.0f));
                    BubbleEffect.this.startY = 0.1f * BubbleEffect.this.height;
                    BubbleEffect.this.startY += Effect.random.nextInt((int) (BubbleEffect.this.height * 0.65f + 1.0f));
                }
                // Requires width >= 10 and height >= 15, or the nextInt bound becomes zero and
                // throws.
                this.x = (int) (BubbleEffect.this.startX + Effect.random.nextInt(BubbleEffect.this.width / 10));
                this.y = (int) (BubbleEffect.this.startY + Effect.random.nextInt(BubbleEffect.this.height / 15));
            } else {
                this.x = Effect.random.nextInt(BubbleEffect.this.width);
                this.y = Effect.random.nextInt(BubbleEffect.this.height);
            }
            if (BubbleEffect.this.fastMode) {
                // Fast mode gives radius 40..59 with target equal to the start value, so the
                // bubble does not grow.
                float radius = 40 + Effect.random.nextInt(20);
                this.relRadius = radius;
                this.targetRadius = radius;
            } else {
                // Slow mode starts at 22..33 and grows 0.2 px per frame toward a target of 50..69.
                this.relRadius = 22 + Effect.random.nextInt(12);
                float target = 50 + Effect.random.nextInt(20);
                this.targetRadius = target;
                if (target < this.relRadius) {
                    this.targetRadius = this.relRadius + 1.0f;
                }
            }
            this.ratio = 0.2f;
            // Example: 2000..2999 / 20 gives 100..149 frames and a fade of 2 or 1 per frame. Type
            // 4 gives 53..93 frames, so it fades 4 to 2 per frame.
            int frames = (2000 + Effect.random.nextInt(1000)) / 20;
            if (BubbleEffect.this.type == 4) {
                frames = (800 + Effect.random.nextInt(600)) / 15;
            }
            this.duration = 255 / frames;
            this.alpha = 255;
            // Each colour has a one-in-three chance; under type 4 all three are the same image.
            int pick = Effect.random.nextInt(3);
            if (pick == 0) {
                this.bitmap = BubbleEffect.bubbleWhite;
            } else if (pick == 1) {
                this.bitmap = BubbleEffect.bubbleBlue;
            } else {
                this.bitmap = BubbleEffect.bubbleRed;
            }
        }
    }
}
