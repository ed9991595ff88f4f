package utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;

import app.core.AppContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Reads pictures the player picks, stores them as PNG files, and snapshots views. */
public abstract class BitmapIoHelper {
    /**
     * Decodes the picture at uri so that its longer side is at most maxPx; null when it is not a
     * picture.
     */
    public static Bitmap loadBitmap(Uri uri, int maxPx) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the size; no pixels are allocated.
        options.inJustDecodeBounds = true;
        try (InputStream in = AppContext.application.getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        int longer = Math.max(options.outWidth, options.outHeight);
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        // Doubles the sample while the halved side is still at least maxPx: 4000 px and maxPx 1000
        // give 4, decoding 1000 px. maxPx must be positive for this loop to end.
        while (longer / (options.inSampleSize * 2) >= maxPx) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap;
        // The stream is opened again because the first decode consumed it.
        try (InputStream in = AppContext.application.getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        }
        if (bitmap == null || Math.max(bitmap.getWidth(), bitmap.getHeight()) <= maxPx) {
            return bitmap;
        }
        float scale = maxPx / (float) Math.max(bitmap.getWidth(), bitmap.getHeight());
        // Each side is kept at least 1 px, as createScaledBitmap rejects a size of 0.
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }

    /** Writes bitmap to path as PNG, creating its folder. */
    public static void saveBitmap(Bitmap bitmap, String path) throws IOException {
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** A bitmap of the view as it is drawn now, at its current size. */
    public static Bitmap captureView(View view) {
        // The view must be laid out: a width or height of 0 makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
