/*
 * Animates a fixed pool of drifting sprites over the game canvas, with a numeric theme type
 * choosing the sprite set, sizes, speeds and paths. init decodes the bitmaps for the instance's
 * type into static fields shared by every instance, so each set is loaded at most once. draw must
 * run only after init, because the first draw builds the pool and each Particle's reset reads
 * those bitmaps and the inherited width and height. On every frame draw has each Particle paint
 * and step itself, recycles the ones that leave the screen through reset, and for type 22 keeps
 * the pool sorted by size.
 */
package app.game.effects;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import app.core.DrawableIds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ParticleTheme extends Effect {
    public static Bitmap cloudFrame1;
    public static Bitmap cloudFrame2;
    /**
     * Static, so all instances share it: each constructor overwrites it, and each instance reads
     * it only once, at its first draw, to size its pool.
     */
    public static int maxParticles;
    public static Bitmap snowFrame1;
    public static Bitmap snowFrame2;
    public static Bitmap snowFrame3;
    public static Bitmap leafFrame1;
    public static Bitmap leafFrame2;
    public static Bitmap leafFrame3;
    public static Bitmap leafFrame4;
    public static Bitmap glideFrame1;
    public static Bitmap glideFrame2;
    public static Bitmap glideFrame3;
    public static Bitmap glideFrame4;
    /**
     * matrix and paint are shared by all particles of this instance and are rewritten for each one
     * before it is drawn.
     */
    public Matrix matrix = new Matrix();
    public Paint paint = new Paint();
    /**
     * Holds Particle objects and stays null until the first draw fills it with maxParticles
     * entries; list order is drawing order.
     */
    public ArrayList particles = null;
    public int themeType;

    public class Particle {
        public int alpha = 255;
        public Bitmap bitmap;
        public int angle;
        public float posX;
        public float posY;
        public float velX;
        public float velY;
        public float size;
        public float scale;
        public int spin;

        public Particle(int particleIndex) {
            reset(true, particleIndex);
        }

        // Draws the particle and moves it; returns true when it has left the screen
        public boolean advance(Canvas canvas) {
            // Types 22 and 10 test only the edge they travel toward, since they move only
            // rightward or only leftward; other types are done once past the left edge, the bottom
            // or the right edge, with a margin of one or two sizes so the sprite is fully out of
            // view.
            if (ParticleTheme.this.themeType == 22) {
                if (this.posX > ParticleTheme.this.width + (2.0f * this.size)) {
                    return true;
                }
            } else if (ParticleTheme.this.themeType == 10) {
                if (this.posX < (-this.size) * 2.0f) {
                    return true;
                }
            } else if (this.posX <= (-this.size) * 2.0f || this.posY >= ParticleTheme.this.height + this.size || this.posX >= ParticleTheme.this.width + (this.size * 2.0f)) {
                return true;
            }
            // Each pre-call prepends, so a bitmap point is first moved to (posX, posY), then
            // scaled about the point half the bitmap width right of and below that corner, then
            // rotated by angle degrees about that same point.
            ParticleTheme.this.matrix.reset();
            ParticleTheme.this.matrix.preRotate(this.angle, this.posX + (this.bitmap.getWidth() / 2), this.posY + (this.bitmap.getWidth() / 2));
            ParticleTheme.this.matrix.preScale(this.scale, this.scale, this.posX + (this.bitmap.getWidth() / 2), this.posY + (this.bitmap.getWidth() / 2));
            ParticleTheme.this.matrix.preTranslate(this.posX, this.posY);
            ParticleTheme.this.paint.setAlpha(this.alpha);
            canvas.drawBitmap(this.bitmap, ParticleTheme.this.matrix, ParticleTheme.this.paint);
            // Motion is applied after drawing, so the frame shows the position from before this
            // step.
            this.posY += this.velY;
            this.posX += this.velX;
            this.angle += this.spin;
            return false;
        }

        /**
         * isFirst spreads particles across the screen when they are first created; later resets
         * start them off-screen. particleIndex is the particle's slot, used only by type 22.
         */
        public void reset(boolean isFirst, int particleIndex) {
            // speedBase stays 2 for types 15 and 53 and becomes 3 for all others; it bounds both
            // the horizontal and the vertical speed chosen below.
            int speedBase = 2;
            // Each branch picks one bitmap from its set with equal odds. Only types 15, 53, 14, 10
            // and 22 pick one, and init must already have loaded that set, because the scale line
            // below reads the bitmap's width.
            if (ParticleTheme.this.themeType == 15 || ParticleTheme.this.themeType == 53) {
                switch (Effect.random.nextInt(3)) {
                    case 0:
                        this.bitmap = ParticleTheme.getSnowFrame1();
                        break;
                    case 1:
                        this.bitmap = ParticleTheme.getSnowFrame2();
                        break;
                    default:
                        this.bitmap = ParticleTheme.getSnowFrame3();
                        break;
                }
            } else if (ParticleTheme.this.themeType == 14) {
                switch (Effect.random.nextInt(4)) {
                    case 0:
                        this.bitmap = ParticleTheme.getLeafFrame1();
                        break;
                    case 1:
                        this.bitmap = ParticleTheme.getLeafFrame2();
                        break;
                    case 2:
                        this.bitmap = ParticleTheme.getLeafFrame3();
                        break;
                    default:
                        this.bitmap = ParticleTheme.getLeafFrame4();
                        break;
                }
            } else if (ParticleTheme.this.themeType == 10) {
                switch (Effect.random.nextInt(2)) {
                    case 0:
                        this.bitmap = ParticleTheme.getCloudFrame1();
                        break;
                    case 1:
                        this.bitmap = ParticleTheme.getCloudFrame2();
                        break;
                }
            } else if (ParticleTheme.this.themeType == 22) {
                switch (Effect.random.nextInt(4)) {
                    case 0:
                        this.bitmap = ParticleTheme.getGlideFrame1();
                        break;
                    case 1:
                        this.bitmap = ParticleTheme.getGlideFrame2();
                        break;
                    case 2:
                        this.bitmap = ParticleTheme.getGlideFrame3();
                        break;
                    default:
                        this.bitmap = ParticleTheme.getGlideFrame4();
                        break;
                }
            }
            if (ParticleTheme.this.themeType != 15) {
                if (ParticleTheme.this.themeType != 53) {
                    speedBase = 3;
                }
            }
            // nextInt(speedBase) can return 0, which is raised to 1: with speedBase 2 the speed is
            // always 1, and with 3 it is 1 or 2.
            this.velX = Effect.random.nextInt(speedBase);
            if (this.velX < 1.0f) {
                this.velX = 1.0f;
            }
            // The default start lies in the top half; nextInt needs a positive bound, so height
            // must be at least 2 and width at least 1.
            this.posY = Effect.random.nextInt(ParticleTheme.this.height / 2);
            // Anywhere across the width; clouds and type 22 set their own start below.
            this.posX = Effect.random.nextInt(ParticleTheme.this.width);
            if (ParticleTheme.this.themeType == 15 || ParticleTheme.this.themeType == 53) {
                // Size is 3% to 6% of the width, e.g. 18 to 36 pixels on a 600-wide screen, and
                // the drift goes left or right at random.
                this.size = (float) (ParticleTheme.this.width * 0.03d + (Effect.random.nextFloat() * ParticleTheme.this.width * 0.03f));
                if (Effect.random.nextBoolean()) {
                    this.velX = 0.0f - this.velX;
                }
            } else if (ParticleTheme.this.themeType == 14) {
                // Sizes here range from 8% to 16% of the width.
                this.size = (float) (ParticleTheme.this.width * 0.08d + (Effect.random.nextFloat() * ParticleTheme.this.width * 0.08f));
                if (Effect.random.nextBoolean()) {
                    this.velX = 0.0f - this.velX;
                }
            } else if (ParticleTheme.this.themeType == 10) {
                // Sizes here range from 10% to 20% of the width. The first placement spreads
                // clouds from 0 to twice the width, so some start visible and the rest enter
                // later; after a reset they start past the right edge, and the negated speed
                // carries them left.
                this.size = (float) (ParticleTheme.this.width * 0.1d + (Effect.random.nextFloat() * ParticleTheme.this.width * 0.1f));
                if (isFirst) {
                    this.posX = Effect.random.nextInt(ParticleTheme.this.width * 2);
                } else {
                    this.posX = ParticleTheme.this.width + Effect.random.nextInt(ParticleTheme.this.width);
                }
                this.velX = -this.velX;
            } else if (ParticleTheme.this.themeType == 22) {
                // Sizes range from 15% to 30% of the width. On creation, slots 0 to 2 each start
                // in their own third: with width 900 and size 200, slot 1 starts at 700 / 3 * 1 ≈
                // 233 plus 0 to 299. Higher slots, and every later reset, start left of the screen
                // by at least the size.
                this.size = (float) (ParticleTheme.this.width * 0.15d + (Effect.random.nextFloat() * ParticleTheme.this.width * 0.15f));
                if (isFirst) {
                    if (particleIndex > 2) {
                        this.posX = (-Effect.random.nextInt(ParticleTheme.this.width)) - this.size;
                    } else {
                        this.posX = (((ParticleTheme.this.width - this.size) / 3.0f) * particleIndex) + Effect.random.nextInt(ParticleTheme.this.width / 3);
                    }
                } else {
                    this.posX = -Effect.random.nextInt(ParticleTheme.this.width);
                    if (this.posX > (-this.size)) {
                        this.posX = -this.size;
                    }
                }
                // Bigger sprites move faster: size 200 on width 900 gives 0.3 * 0.222 ≈ 0.067 plus
                // 0 to 0.2 pixels per frame. This replaces the whole-number speed chosen above.
                this.velX = (((this.size / ParticleTheme.this.width) * 0.3f) * 1.0f) + (Effect.random.nextFloat() * 0.2f);
                // Type 22 starts within the top quarter.
                this.posY = Effect.random.nextInt(ParticleTheme.this.height / 4);
            }
            // The size in pixels becomes a scale factor, e.g. size 40 with an 80-pixel-wide bitmap
            // gives 0.5.
            this.scale = this.size / this.bitmap.getWidth();
            // Falling types get a downward speed of speedBase plus 0 to speedBase − 1 (2–3 for
            // types 15 and 53, 3–5 for 14) and a spin of 0 to 9 degrees per frame. Types 10 and 22
            // never set these, so they keep 0 and neither fall nor rotate.
            if (ParticleTheme.this.themeType == 15 || ParticleTheme.this.themeType == 53 || ParticleTheme.this.themeType == 14) {
                this.velY = speedBase + Effect.random.nextInt(speedBase);
                this.spin = Effect.random.nextInt(10);
                this.angle = 0;
            }
            // Types 15 and 53 get a random opacity from 85 to 254; all others are drawn fully
            // opaque.
            if (ParticleTheme.this.themeType == 15) {
                this.alpha = Effect.random.nextInt(170) + 85;
            } else if (ParticleTheme.this.themeType == 53) {
                this.alpha = Effect.random.nextInt(170) + 85;
            } else {
                this.alpha = 255;
            }
        }
    }

    static {
        maxParticles = 10;
    }

    /**
     * Every instance starts at 10 particles; only type 22 lowers the count, to 6.
     */
    public ParticleTheme(int themeType) {
        this.themeType = themeType;
        maxParticles = 10;
        if (themeType == 10) {
            maxParticles = 10;
        } else if (themeType == 22) {
            maxParticles = 6;
        } else if (themeType == 53) {
            maxParticles = 10;
        }
    }

    @Override
    public void init(Context context, int gameWidth, int gameHeight) {
        super.init(context, gameWidth, gameHeight);
        // Only the set for this type is decoded, and only while its first frame is still null, so
        // a second instance of the same type reuses the static bitmaps.
        if (snowFrame1 == null && (this.themeType == 15 || this.themeType == 53)) {
            snowFrame1 = BitmapFactory.decodeResource(context.getResources(), DrawableIds.lib2_theme_snow_01);
            snowFrame2 = BitmapFactory.decodeResource(context.getResources(), DrawableIds.lib2_theme_snow_02);
            snowFrame3 = BitmapFactory.decodeResource(context.getResources(), DrawableIds.lib2_theme_snow_03);
        } else if (leafFrame1 == null && this.themeType == 14) {
            leafFrame1 = BitmapFactory.decodeResource(context.getResources(), DrawableIds.lib2_theme_leaf_01);
            leafFrame2 = BitmapFactory.decodeResource(context.getResources(), DrawableIds.lib2_theme_leaf_02);
            leafFrame3 = BitmapFactory.decodeResource(context.getResources(), DrawableIds.lib2_theme_leaf_03);
            leafFrame4 = BitmapFactory.decodeResource(context.getResources(), DrawableIds.lib2_theme_leaf_04);
        } else if (cloudFrame1 == null && this.themeType == 10) {
            cloudFrame1 = BitmapFactory.decodeResource(context.getResources(), DrawableIds.lib2_theme_cloud_01);
            cloudFrame2 = BitmapFactory.decodeResource(context.getResources(), DrawableIds.lib2_theme_cloud_02);
        } else if (glideFrame1 == null && this.themeType == 22) {
            glideFrame1 = BitmapFactory.decodeResource(context.getResources(), DrawableIds.lib2_theme_reqiqiu_01);
            glideFrame2 = BitmapFactory.decodeResource(context.getResources(), DrawableIds.lib2_theme_reqiqiu_02);
            glideFrame3 = BitmapFactory.decodeResource(context.getResources(), DrawableIds.lib2_theme_reqiqiu_03);
            glideFrame4 = BitmapFactory.decodeResource(context.getResources(), DrawableIds.lib2_theme_reqiqiu_04);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        boolean needsSort;
        // The pool is built here rather than in the constructor, because each new Particle's reset
        // reads the width and height and the bitmaps that init loads.
        if (this.particles == null) {
            this.particles = new ArrayList();
            needsSort = false;
            for (int i = 0; i < maxParticles; i++) {
                this.particles.add(new Particle(i));
                needsSort = true;
            }
        }else {
            needsSort = false;
        }
        // A recycled particle is reset in place at the same index, so the list neither grows nor
        // shrinks after creation.
        for (int i = 0; i < this.particles.size(); i++) {
            if (((Particle) this.particles.get(i)).advance(canvas)) {
                ((Particle) this.particles.get(i)).reset(false, i);
                needsSort = true;
            }
        }
        // Sorting runs only for type 22 and only in a frame where the pool was just built or a
        // particle was recycled, since reset is the only place a size changes.
        if (needsSort && this.themeType == 22) {
            // Keep the particles ordered by size so the smaller ones are drawn first
            Collections.sort(this.particles, new Comparator() {
                public int compareBySize(Particle a, Particle b) {
                    return a.size > b.size ? 1 : -1;
                }

                @Override
                public int compare(Object first, Object second) {
                    return compareBySize((Particle) first, (Particle) second);
                }
            });
        }
    }

    /**
     * These static getters return the shared frames as stored; each stays null until init has
     * loaded that type's set.
     */
    public static Bitmap getSnowFrame1() {
        return snowFrame1;
    }

    public static Bitmap getSnowFrame2() {
        return snowFrame2;
    }

    public static Bitmap getGlideFrame2() {
        return glideFrame2;
    }

    public static Bitmap getGlideFrame3() {
        return glideFrame3;
    }

    public static Bitmap getGlideFrame4() {
        return glideFrame4;
    }

    public static Bitmap getSnowFrame3() {
        return snowFrame3;
    }

    public static Bitmap getLeafFrame1() {
        return leafFrame1;
    }

    public static Bitmap getLeafFrame2() {
        return leafFrame2;
    }

    public static Bitmap getLeafFrame3() {
        return leafFrame3;
    }

    public static Bitmap getLeafFrame4() {
        return leafFrame4;
    }

    public static Bitmap getCloudFrame1() {
        return cloudFrame1;
    }

    public static Bitmap getCloudFrame2() {
        return cloudFrame2;
    }

    public static Bitmap getGlideFrame1() {
        return glideFrame1;
    }
}
