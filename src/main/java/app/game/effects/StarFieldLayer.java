/*
 * Draws four twinkling sprites, each of which grows from a random scale up to a peak, shrinks
 * back, then vanishes for a pause and reappears at a new random spot. init decodes the frame
 * bitmaps for the layer's type into a per-instance list. draw creates the four Stars on its first
 * call and has each one step its own scale and delay state and paint itself, picking a random
 * frame on every call. release empties and drops the frame list, after which init would load it
 * again.
 */
package app.game.effects;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;

import app.core.DrawableIds;

import java.util.ArrayList;
import java.util.List;

public class StarFieldLayer extends Effect {
    public List frames;
    public RectF bounds = new RectF();
    public ArrayList stars = null;
    public int starType;

    public class Star {
        public int angle;
        public double scale;
        /**
         * scaleStep is the change in scale per drawn call; reset sets it.
         */
        public double scaleStep = 0.0d;
        public boolean fadingIn = true;
        public int size = 40;
        public double minScale;
        public double maxScale;
        public int delay = -1;
        public int lifeFrames;
        public int x;
        public int y;

        public Star() {
            reset();
        }

        public void draw(Canvas canvas) {
            // Count down the pause before the star appears again
            if (this.delay > 0) {
                // delay falls by 20 per call, so the 1000 to 1999 set after a fade-out keeps the
                // star hidden for 50 to 100 calls; the -1 from reset means no pause.
                this.delay -= 20;
            } else {
                // At the peak the star turns to shrinking, stepping back one step so the scale
                // stays within its range. Once it shrinks to 0.1 it is reset to a new spot and
                // paused.
                if (this.scale >= this.maxScale && this.fadingIn) {
                    this.fadingIn = false;
                    this.scale = this.maxScale - this.scaleStep;
                } else if (this.scale <= this.minScale && !this.fadingIn) {
                    reset();
                    this.delay = Effect.random.nextInt(1000) + 1000;
                    return;
                }
                int dim = (int) (this.size * this.scale);
                StarFieldLayer.this.bounds.set(this.x - (dim / 2), this.y - (dim / 2), this.x + (dim / 2), this.y + (dim / 2));
                // canvas.rotate turns about the canvas origin, and the save/restore pair keeps the
                // rotation from affecting later drawing.
                if (this.angle > 0) {
                    canvas.save();
                    canvas.rotate(this.angle);
                }
                // The frame is picked anew on each call, so a star flickers between its type's
                // bitmaps. frames must not be empty, because nextInt needs a positive bound; only
                // types 1, 16 and 53 load any frames.
                canvas.drawBitmap((Bitmap) StarFieldLayer.getFrames(StarFieldLayer.this).get(Effect.random.nextInt(StarFieldLayer.getFrames(StarFieldLayer.this).size())), null, StarFieldLayer.this.bounds, null);
                if (this.angle > 0) {
                    canvas.restore();
                }
                if (this.fadingIn) {
                    this.scale += this.scaleStep;
                } else {
                    this.scale -= this.scaleStep;
                }
            }
        }

        public void reset() {
            this.x = Effect.random.nextInt(StarFieldLayer.this.width);
            this.y = Effect.random.nextInt((StarFieldLayer.this.height * 3) / 4);
            this.angle = Effect.random.nextInt(30);
            if (Effect.random.nextBoolean()) {
                this.angle = 0;
            }
            // The peak scale lies between 1.4 and 1.5 times the 40-pixel base size.
            this.maxScale = (Effect.random.nextFloat() / 10.0f) + 1.4d;
            this.minScale = 0.1d;
            if (StarFieldLayer.this.starType == 16) {
                this.lifeFrames = Effect.random.nextInt(400) + 800;
            } else {
                this.lifeFrames = Effect.random.nextInt(200) + 400;
            }
            this.scale = this.minScale + (Effect.random.nextFloat() * (this.maxScale - this.minScale));
            // lifeFrames / 20 uses integer division and gives the number of steps from the minimum
            // to the peak. For type 16, lifeFrames 1000 and a peak of 1.45 give 50 steps of 0.027;
            // other types take 20 to 29 steps.
            this.scaleStep = (this.maxScale - this.minScale) / (this.lifeFrames / 20);
            this.fadingIn = true;
            this.delay = -1;
        }
    }

    public static List getFrames(StarFieldLayer starFieldLayer) {
        return starFieldLayer.frames;
    }

    public StarFieldLayer(int starType) {
        this.starType = starType;
    }

    @Override
    public void init(Context context, int gameWidth, int gameHeight) {
        super.init(context, gameWidth, gameHeight);
        // Frames load once per instance; after release sets the list to null, a later init decodes
        // them again.
        if (this.frames == null) {
            this.frames = new ArrayList();
            if (this.starType == 1) {
                this.frames.add(BitmapFactory.decodeResource(context.getResources(), DrawableIds.lib2_theme_star));
                this.frames.add(BitmapFactory.decodeResource(context.getResources(), DrawableIds.lib2_theme_star2));
            } else if (this.starType == 16) {
                this.frames.add(BitmapFactory.decodeResource(context.getResources(), DrawableIds.lib2_theme_bolang_01));
                this.frames.add(BitmapFactory.decodeResource(context.getResources(), DrawableIds.lib2_theme_bolang_02));
                this.frames.add(BitmapFactory.decodeResource(context.getResources(), DrawableIds.lib2_theme_bolang_03));
                this.frames.add(BitmapFactory.decodeResource(context.getResources(), DrawableIds.lib2_theme_bolang_04));
            } else if (this.starType == 53) {
                this.frames.add(BitmapFactory.decodeResource(context.getResources(), DrawableIds.lib2_theme_star));
                this.frames.add(BitmapFactory.decodeResource(context.getResources(), DrawableIds.lib2_theme_star2));
            }
        }
    }

    @Override
    public void release() {
        this.frames.clear();
        this.frames = null;
    }

    @Override
    public void draw(Canvas canvas) {
        if (this.stars == null) {
            this.stars = new ArrayList();
            int i = 0;
            while (i < 4) {
                this.stars.add(new Star());
                i++;
            }
        }
        for (int i = 0; i < this.stars.size(); i++) {
            ((Star) this.stars.get(i)).draw(canvas);
        }
    }
}
