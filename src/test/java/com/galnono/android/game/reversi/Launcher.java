package com.galnono.android.game.reversi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the program under Robolectric as the platform does: App.onCreate, then ReversiActivity
 * through create, start, resume and visible. It lets the startup sequence run, then writes what the
 * window shows (the activity and the dialog on top of it) to target/screenshot.png.
 * Run it with: mvn -q -B test-compile exec:exec
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
    public static void main(String[] args) {
        // Runs the one test method through JUnit, so Robolectric sets up the platform as it does
        // for any test. A failure gives exit status 1.
        Result result = new JUnitCore().run(Request.method(Launcher.class, "start"));
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        ReversiActivity activity = Robolectric.buildActivity(ReversiActivity.class).setup().get();
        // Advances the main looper's clock by five seconds so that delayed startup steps run
        // before the capture.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The background is a SurfaceView that draws on its own surface: paint its picture first.
        if (activity.background.bgBitmap != null) {
            canvas.drawBitmap(activity.background.bgBitmap, activity.background.srcRect, activity.background.dstRect, null);
            // Without the window background, the decor view would paint over the picture just
            // drawn.
            activity.getWindow().setBackgroundDrawable(null);
        }
        root.draw(canvas);
        // A dialog has its own window, which root.draw does not include. It is drawn on top,
        // centred as the platform places it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View top = dialog.getWindow().getDecorView();
            canvas.save();
            canvas.translate((root.getWidth() - top.getWidth()) / 2f, (root.getHeight() - top.getHeight()) / 2f);
            top.draw(canvas);
            canvas.restore();
        }
        // A relative path resolves against the working directory, and the target directory must
        // already exist.
        File file = new File("target/screenshot.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }
}
