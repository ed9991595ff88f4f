// Stand-in for GifDrawable of the pl.droidsonroids.gif library (android-gif-drawable), written for
// this build: that library decodes through a native library that cannot load on the host. Only the
// members the app calls are here. The platform's ImageDecoder decodes the GIF (an animated drawable
// on a device, its first frame under Robolectric); the loop length is read from the GIF's frame
// delays.
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.ImageDecoder;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Plays a GIF resource in a loop from the moment it is created.
 */
public class GifDrawable extends Drawable {
    public Drawable frames;
    public int duration;
    public long startTime = SystemClock.uptimeMillis();

    public GifDrawable(Resources res, int id) throws IOException {
        frames = ImageDecoder.decodeDrawable(ImageDecoder.createSource(res, id));
        if (frames instanceof Animatable) {
            ((Animatable) frames).start();
        }
        try (InputStream in = res.openRawResource(id)) {
            duration = readDuration(in);
        }
    }

    /**
     * Sum of the frame delays in ms, from the GIF's graphic control extensions.
     */
    public static int readDuration(InputStream in) throws IOException {
        DataInputStream s = new DataInputStream(new BufferedInputStream(in));
        s.skipBytes(10);
        int flags = s.readUnsignedByte();
        s.skipBytes(2);
        if ((flags & 0x80) != 0) s.skipBytes(3 << ((flags & 7) + 1));
        int total = 0;
        for (int b = s.read(); b == 0x21 || b == 0x2C; b = s.read()) {
            if (b == 0x21) {
                boolean control = s.readUnsignedByte() == 0xF9;
                for (int n = s.readUnsignedByte(); n > 0; n = s.readUnsignedByte()) {
                    byte[] block = new byte[n];
                    s.readFully(block);
                    if (control) total += 10 * ((block[1] & 0xFF) | (block[2] & 0xFF) << 8);
                    control = false;
                }
            } else {
                s.skipBytes(8);
                int local = s.readUnsignedByte();
                if ((local & 0x80) != 0) s.skipBytes(3 << ((local & 7) + 1));
                s.readUnsignedByte();
                for (int n = s.readUnsignedByte(); n > 0; n = s.readUnsignedByte()) s.skipBytes(n);
            }
        }
        return total;
    }

    public int getDuration() {
        return duration;
    }

    /**
     * Milliseconds into the current loop.
     */
    public int getCurrentPosition() {
        // Counts from construction and wraps forever, while the library's position follows stop,
        // seek and the GIF's loop count.
        return duration <= 0 ? 0 : (int) ((SystemClock.uptimeMillis() - startTime) % duration);
    }

    @Override
    public int getIntrinsicWidth() {
        return frames.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return frames.getIntrinsicHeight();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        frames.setBounds(bounds);
    }

    @Override
    public void draw(Canvas canvas) {
        frames.draw(canvas);
        if (frames instanceof Animatable) {
            invalidateSelf();
        }
    }

    @Override
    public void setAlpha(int alpha) {
        frames.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        frames.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
