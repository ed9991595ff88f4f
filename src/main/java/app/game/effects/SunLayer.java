/*
 * Draws one sun bitmap whose radius and position are derived from a fraction of the screen width.
 * While targetOffset is positive and less than a second has passed since lastTime, each draw moves
 * that fraction linearly from startOffset toward targetOffset and lays the sun out again.
 * Otherwise the sun stays where it was last placed.
 */
package app.game.effects;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;

import app.core.DrawableIds;

public class SunLayer extends Effect {
    public static Bitmap sunBitmap;
    public SunDisc sunDisc;
    public long lastTime;
    public float sunRadius;
    public float startOffset;
    public float targetOffset;

    public class SunDisc {
        public RectF bounds = new RectF();
        public int y;
        public int x = -5000;

        public SunDisc() {
            reset();
        }

        public boolean drawSun(Canvas canvas) {
            // Returns true once the sun is fully above the top edge, and draw then moves it back
            // to (150, 350).
            if (this.y < 0.0f - SunLayer.this.sunRadius) {
                return true;
            }
            long currentTime = System.currentTimeMillis();
            // Move the sun from startOffset towards targetOffset during one second
            if (currentTime < SunLayer.this.lastTime + 1000L && SunLayer.this.targetOffset > 0.0f) {
                // A linear blend: start 0.2, target 0.6 and 500 ms elapsed give 0.2 + 0.4 * 0.5 =
                // 0.4.
                SunLayer.applyOffset(SunLayer.this, SunLayer.this.startOffset + (((SunLayer.this.targetOffset - SunLayer.this.startOffset) * (currentTime - SunLayer.this.lastTime)) / 1000.0f));
            }
            this.bounds.set(this.x - SunLayer.this.sunRadius, this.y - SunLayer.this.sunRadius, this.x + SunLayer.this.sunRadius, this.y + SunLayer.this.sunRadius);
            canvas.drawBitmap(SunLayer.getSunBitmap(), null, this.bounds, null);
            return false;
        }

        public void reset() {
            this.x = 150;
            this.y = 350;
        }
    }

    public static void applyOffset(SunLayer layer, float offset) {
        layer.layout(offset);
    }

    public static Bitmap getSunBitmap() {
        return sunBitmap;
    }

    @Override
    public void init(Context context, int gameWidth, int gameHeight) {
        super.init(context, gameWidth, gameHeight);
        if (sunBitmap == null) {
            sunBitmap = BitmapFactory.decodeResource(context.getResources(), DrawableIds.lib2_theme_sun);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (this.sunDisc == null) {
            this.sunDisc = new SunDisc();
        }
        if (this.sunDisc.drawSun(canvas)) {
            this.sunDisc.reset();
        }
    }

    public final void layout(float horizontalPosition) {
        // With width 1000, height 2000 and fraction 0.25, the radius is about 333, x is 250 and y
        // is 600 + 2000 * 0.25 * 0.2 = 700. The sun therefore sits highest at fraction 0.5 and
        // lower toward either edge.
        this.sunRadius = this.width / 3;
        this.sunDisc.x = (int) (this.width * horizontalPosition);
        this.sunDisc.y = (int) ((this.height * 0.3f) + (this.height * Math.abs(0.5f - horizontalPosition) * 0.2f));
    }
}
