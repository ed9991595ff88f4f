/*
 * Lets the user pick an image or video and copies the chosen item into local files. startPicker
 * launches the system content picker, and the caller later passes the result intent to loadMedia.
 * loadMedia runs on a new thread and reads the item's MIME type and size from the content
 * resolver. A video within the size limit is copied to outputPath, and an image is downscaled and
 * saved to mediaPath. The matching callback is handed to ThreadHelper.post, and onFinished is
 * posted in every case.
 */
package app.game.effects;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;

import com.galnono.android.game.library.background.GameBackground;

import java.io.InputStream;

import app.core.AppContext;
import resources.StringRes;
import utils.BitmapIoHelper;
import utils.DimenUtils;
import utils.FileUtils;
import utils.ResUtils;
import utils.ThreadHelper;
import utils.ToastHelper;

public class MediaPicker {
    public String mediaPath;
    public String outputPath;
    public GameBackground background;

    public MediaPicker(GameBackground background, String mediaPath, String outputPath) {
        this.background = background;
        this.mediaPath = mediaPath;
        this.outputPath = outputPath;
    }
    public static void pickMedia(Activity activity) {
        startPicker(activity, 801);
    }

    /**
     * Request code 801 offers both images and videos through EXTRA_MIME_TYPES, and any other code
     * offers images only.
     */
    public static void startPicker(Activity activity, int requestCode) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_GET_CONTENT);
        if (801 == requestCode) {
            String[] mimeTypes = {"image/*","video/*"};
            intent.setType("*/*");
            intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        } else {
            intent.setType("image/*");
        }
        activity.startActivityForResult(intent, requestCode);
    }

	/**
	 * The requestCode must match the one given to startPicker. 99998 additionally pauses the
	 * background's video before the media is loaded.
	 */
	public void loadMedia(Intent intent, final Runnable onImageLoaded, final Runnable onVideoLoaded, final Runnable onFinished, int requestCode) {
		Thread thread = new Thread(new Runnable() {
			@Override
            public void run() {
                Cursor cursor = null;
                try {
                    // Column order fixes the indexes read below: 0 is the MIME type and 1 is the
                    // byte size.
                    String[] projection = {"mime_type", "_size"};
                    Uri uri = intent.getData();
                    cursor = AppContext.application.getContentResolver().query(uri, projection, null, null, null);
                    if (cursor != null && cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        String contentType = cursor.getString(0);
                        long size = cursor.getLong(1);
                        // A missing type becomes empty, so the item reaches the unsupported-format
                        // toast instead of throwing.
                        if (contentType == null) {
                            contentType = "";
                        }
                        if (contentType.startsWith("video")) {
                            // videos are limited to 10 MB
                            if (size > 10485760L) {
                                // A size exactly equal to the limit passes; only larger files get
                                // this toast, which shows the formatted limit.
                                ToastHelper.show(ResUtils.formatString(StringRes.lib_file_size_limit, FileUtils.formatSize(10485760L, false)), 1);
                            } else {
                                if (99998 == requestCode) {
                                    ThreadHelper.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            MediaPicker.this.background.pauseVideo();
                                        }
                                    });
                                }
                                InputStream is = AppContext.application.getContentResolver().openInputStream(uri);
                                // After the copy, the thread waits one second before posting
                                // onVideoLoaded.
                                FileUtils.copyToFile(is, outputPath);
                                ThreadHelper.sleep(1000L);
                                ThreadHelper.post(onVideoLoaded);
                            }
                        } else if (contentType.startsWith("image")) {
                            if (99998 == requestCode) {
                                ThreadHelper.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        MediaPicker.this.background.pauseVideo();
                                    }
                                });
                            }
                            // The bitmap is loaded with dpToPx(460) as its size bound before it is
                            // saved.
                            Bitmap bitmap = BitmapIoHelper.loadBitmap(uri, DimenUtils.dpToPx(460));
                            // If decoding yields null, only onFinished is posted.
                            if (bitmap != null) {
                                BitmapIoHelper.saveBitmap(bitmap, mediaPath);
                                ThreadHelper.post(onImageLoaded);
                            }
                        } else {
                            ToastHelper.show(ResUtils.getString(StringRes.lib_unsupported_format), 1);
                        }
                    }
                } catch (Exception e) {
                    // Any failure, including a missing or unreadable URI, is only printed;
                    // onFinished still runs from the finally block.
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                    // This is posted after any success callback, so onFinished comes last.
                    ThreadHelper.post(onFinished);
                }
            }
        });
        thread.start();
    }
}
