/*
 * Bursts 20 star sprites from a point and lets them fall along ballistic arcs. setOrigin creates
 * the stars or resets them all to the new point, and draw moves and paints each one that is still
 * on screen. isFinished reports true when every star has left the canvas. init must load the
 * shared star bitmap before the first draw.
 */
package app.game.effects;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;

import app.core.DrawableIds;

import java.util.ArrayList;
import java.util.List;

public class StarEffect extends Effect {	public static Bitmap starBitmap;
	public int originX,originY;
	public Matrix matrix = new Matrix();
	public List stars = null;
	public double gravity = 1.256d;


	@Override
	public void release() {
		super.release();
	}

	@Override
	public void init(Context context, int w, int h) {
		super.init(context, w, h);
		if (starBitmap == null)
			starBitmap = BitmapFactory.decodeResource(context.getResources(), DrawableIds.lib2_star);
	}

	@Override
	public void draw(Canvas canvas) {
		// Nothing is drawn until setOrigin has created the stars.
		if (stars != null) {
			for(int i=0;i<20;i++)
				((Star)stars.get(i)).draw(canvas);
		}
	}

	@Override
	public void setSize(int width ,int height) {
		super.setSize(width,height);

	}

	public void setOrigin(int x, int y) {
		originX = x;
		originY = y;
		if (stars == null) {
			stars = new ArrayList();
			for (int i=0;i<20;i++) {
				Star s = new Star();
				s.reset();
				stars.add(s);
			}
		} else {
			for (int i=0;i<20;i++)
				((Star)stars.get(i)).reset();
		}
	}

	public boolean isFinished() {
		if (stars == null)
			return true;
		for (int i=0;i<stars.size();i++) {
			if (!((Star)stars.get(i)).isOffscreen())
				return false;
		}
		return true;
	}

	public class Star {
		public float scale;
		public double x,y;
		public double baseY;
		public double velocityX,velocityY;
		public int age = 0;
		
		public void draw(Canvas canvas) {
			if (isOffscreen())
				return;
			matrix.reset();
			// The star is scaled about its own position and then shifted so that the bitmap's
			// centre sits at (x, y).
			matrix.preScale(scale, scale, (int)x, (int)y);
			matrix.preTranslate((int)x-starBitmap.getWidth()/2, (int)y-starBitmap.getHeight()/2);
			canvas.drawBitmap(starBitmap, matrix,null);
			// Age rises before the move, so the time factor is 4 * age. Example: with velocityY
			// -20, the first step gives y = baseY + 4 * (-20 + 0.628 * 4), which is about baseY -
			// 70. The star turns downward near t = 20 / 1.256, about 16, which is age 4.
			age++;
			x += velocityX;
			// ballistic path: vertical offset from the start grows with time under gravity
			y = baseY + (age * 20/ 5.0f) * (velocityY+gravity*0.5*(age*20 / 5.0f));
		}

		public boolean isOffscreen() {
			// There is no top test, so a star above the canvas still counts as on screen.
			return x < 0 || x > width || y > height;
		}

		public void reset() {
			x = originX;
			baseY = y = originY;
			scale = 1.40000f + random.nextFloat()/10.0f;
			// Horizontal speed is 18..37 times cos(45..84 degrees), with a random sign; upward
			// speed is 15.8..30.8.
			int angle = 45 + random.nextInt(40);
			velocityX = (18 + random.nextInt(20))*Math.cos(Math.toRadians(angle));
			velocityY = -(15.8+random.nextFloat()*15.0f);
			if (random.nextBoolean())
				velocityX = 0-velocityX;
			age = 0;
		}
	}
}
