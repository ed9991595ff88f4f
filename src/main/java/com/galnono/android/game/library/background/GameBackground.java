/*
 * Draws a game background on a SurfaceView, chosen by an integer id from a static registry that
 * callers fill with putBgResource and setBgConfig before showing a background. showBackground
 * picks the id, and switchBg replaces the effect layers and calls loadBgBitmap to decode and
 * centre-crop the bitmap. A DrawThread then paints that bitmap and the layers about every 20 ms
 * while the surface exists. Video ids hand off to an attached BGVideoView, and the draw thread
 * stops painting for them. With a still-image view attached, some ids are shown as that view's
 * background and the surface is hidden. The layers list is the lock shared between the UI thread,
 * which swaps layers, and the draw thread.
 */
package com.galnono.android.game.library.background;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.game.effects.BubbleEffect;
import app.game.effects.Effect;
import app.game.effects.ParticleTheme;
import app.game.effects.StarFieldLayer;
import app.game.effects.SunLayer;
import app.game.ids.StringIds;

import utils.ResUtils;
import utils.ToastHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class GameBackground extends SurfaceView {

    /**
     * Maps a background id to an int array. Entry [0] is a resource id, decoded as a bitmap or
     * used in an android.resource video URI. Entry [1] is what getBgExtra returns. Insertion order
     * is kept, which getRandomBgId relies on.
     */
    public static LinkedHashMap bgResources = new LinkedHashMap<Integer, int[]>();
    /**
     * 0 means no background is active. switchBg compares against it to decide whether to rebuild
     * layers.
     */
    public int bgId = 0;

    public DrawThread drawThread;
    /**
     * Ids 99999 and 99998 are never registered. They read this image file and bgVideoPath
     * respectively.
     */
    public static String bgImagePath;
    public static String bgVideoPath;
    public static int defaultBgId = 1;

    public static void setBgConfig(String imagePath, String videoPath, int defaultBg) {
        bgImagePath = imagePath;
        bgVideoPath = videoPath;
        defaultBgId = defaultBg;
    }

    public static void putBgResource(int id, int[] values) {
        bgResources.put(id, values);
    }

    /**
     * Id 99998 is the custom video file. The custom image id 99999 is in neither this list nor
     * isImageBg.
     */
    public static boolean isVideoBg(int bgId) {
        return bgId == 23 || bgId == 99998 || bgId == 57;
    }

    public static boolean isImageBg(int bgId) {
        return bgId == 1 || bgId == 14 || bgId == 15 || bgId == 10 || bgId == 12
                || bgId == 16 || bgId == 17 || bgId == 22 || bgId == 53 || bgId == 4;
    }

    /**
     * Walks entries until it reaches a random position. An empty registry makes nextInt(0) throw
     * IllegalArgumentException. With entries, the final return is never reached.
     */
    public static int getRandomBgId() {
        Random random = new Random();
        int random_index = random.nextInt(bgResources.size());
        int i = 0;
        for (Map.Entry entry : (Set<Map.Entry>) bgResources.entrySet()) {
            if (i == random_index) {
                return (int) entry.getKey();
            }
            i++;
        }
        return 0;
    }

    /**
     * An unregistered id makes res null, so reading index 1 throws NullPointerException.
     */
    public static int getBgExtra(int bgId) {
        int[] res = (int[]) bgResources.get(bgId);
        return res[1];
    }

    public Bitmap bgBitmap = null;
    public Rect srcRect = new Rect();  // source area of bgBitmap
    public RectF dstRect = new RectF();
    public int viewWidth;
    public int viewHeight;



    public View stillImageView = null;

    public BGVideoView videoView;


    /**
     * The loop runs while running is false. quit sets it to true, and the loop ends after the
     * current frame.
     */
    public class DrawThread extends Thread {
        public SurfaceHolder holder;
        public volatile boolean running = false;

        public DrawThread(SurfaceHolder holder) {
            this.holder = holder;
            this.holder.setFormat(PixelFormat.TRANSPARENT);
        }

        public void quit() {
            running = true;
        }

        /**
         * Synchronised on the thread, as the frame body is, so the holder cannot change in the
         * middle of a frame.
         */
        public synchronized void setHolder(SurfaceHolder holder) {
            this.holder = holder;
            holder.setFormat(PixelFormat.TRANSPARENT);
        }

        /**
         * Frames target 20 ms. A frame drawn in 8 ms sleeps 12 ms. One taking 25 ms still sleeps 5
         * ms, so the rate never exceeds about 50 per second.
         */
        public void run() {
            while (!running) {
                try {
                    long time = System.currentTimeMillis();

                    synchronized (this) {
                        // For video backgrounds the surface is not locked at all, leaving the
                        // BGVideoView visible.
                        if (!isVideoBg(bgId)) {
                            if (holder != null) {
                                Canvas canvas = null;
                                // Hardware canvases exist only from API 26 (O). Older devices use
                                // the software canvas.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    canvas = holder.lockHardwareCanvas();
                                } else {
                                    canvas = holder.lockCanvas();
                                }
                                if (canvas != null) {
                                    canvas.setDrawFilter(drawFilter);
                                    try {
                                        if (bgBitmap != null) {
                                            canvas.drawBitmap(bgBitmap, srcRect, dstRect, null);
                                        }
                                        // Holding the layers lock stops switchBg from releasing or
                                        // clearing effects while they are being drawn.
                                        synchronized (layers) {
                                            for (int i = 0; i < layers.size(); i++) {
                                                ((Effect) layers.get(i)).draw(canvas);
                                            }
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                    // The catch above sits inside the locked region, so the canvas
                                    // is posted and unlocked even if a layer throws.
                                    holder.unlockCanvasAndPost(canvas);
                                }
                            }
                        }
                    }

                    try {
                        time = System.currentTimeMillis() - time;
                        if (20 > time)
                            Thread.sleep(20 - time);
                        else
                            Thread.sleep(5);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        }
    }

    public Canvas canvas = null;
    public List layers = new ArrayList<Effect>();

    /**
     * Applied to every frame's canvas, so the scaled bitmap and effects are drawn with
     * antialiasing and bitmap filtering.
     */
    public PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0,
            Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    /**
     * Ties the draw thread's lifetime to the surface. Creation starts a fresh thread, and a resize
     * hands it the holder. Destruction quits the thread and retries join until it succeeds, so no
     * frame is drawn into a destroyed surface.
     */
    public final void initHolder() {
        getHolder().addCallback(new SurfaceHolder.Callback() {
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                if (drawThread != null) {
                    drawThread.setHolder(holder);
                }
            }

            public void surfaceCreated(SurfaceHolder holder) {
                drawThread = new DrawThread(holder);
                drawThread.start();

            }

            public void surfaceDestroyed(SurfaceHolder holder) {
                if (drawThread != null) {
                    drawThread.quit();
                    while (true) {
                        try {
                            drawThread.join();
                            break;
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    drawThread = null;
                }
            }
        });
        getHolder().setFormat(PixelFormat.TRANSPARENT);
    }

    /**
     * Returns the id actually shown. Any id that is not registered, and is not 99999 or 99998,
     * becomes defaultBgId; for example, an unregistered 77 shows 1.
     */
    public int showBackground(int resId) {
        // Resetting to 0 makes switchBg rebuild layers and reload the bitmap even when the same id
        // is shown again.
        bgId = 0;
        if (!bgResources.containsKey(resId) && resId != 99999 && resId != 99998) {
            resId = defaultBgId;
        }
        switchBg(resId);
        if (videoView != null) {
            try {
                if (isVideoBg(resId)) {
                    videoView.setVisibility(View.VISIBLE);
                    videoView.fitParentLayout();
                    // Video backgrounds play muted and restart on completion, so they loop.
                    videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mediaPlayer) {
                            mediaPlayer.setVolume(0, 0);
                        }
                    });
                    videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mediaPlayer) {
                            videoView.start();
                        }
                    });
                    // Returning true marks every error as handled. The toast appears only for what
                    // code 1 combined with extra MEDIA_ERROR_SYSTEM.
                    videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                        @Override
                        public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                            if (i == 1 && i1 == MediaPlayer.MEDIA_ERROR_SYSTEM) {
                                ToastHelper.show(ResUtils.getString(StringIds.lib_unsupported_format), Toast.LENGTH_LONG);
                            }
                            return true;
                        }
                    });
                    String path = "";
                    if (99998 == resId) {
                        path = Uri.fromFile(new File(bgVideoPath)).toString();
                    } else {
                        // Registered videos play from the package's own resources, using entry [0]
                        // as the raw resource id.
                        path = "android.resource://" + getContext().getPackageName() + "/" + ((int[]) bgResources.get(resId))[0];
                    }
                    videoView.setVideoURI(Uri.parse(path));
                    videoView.start();
                } else {
                    videoView.pause();
                    videoView.setVisibility(View.INVISIBLE);
                }
            } catch (Error e) {
                e.printStackTrace();
            }
        }
        if (stillImageView != null) {
            if (getVisibility() != VISIBLE) {
                setVisibility(VISIBLE);
            }
            stillImageView.setBackground(null);
            // Ids that are neither video nor listed image ids, such as 99999, are shown as a
            // stretched drawable on the still-image view. This surface is then hidden, so the draw
            // thread's frames are not seen.
            if (!isVideoBg(resId) && !isImageBg(resId) && bgBitmap != null) {
                setVisibility(INVISIBLE);
                stillImageView.setBackground(new BitmapDrawable(getResources(), bgBitmap));
            }
        } else {
            if (getVisibility() != VISIBLE) {
                setVisibility(VISIBLE);
            }
        }
        return resId;
    }

    /**
     * Pauses only when the current background is a video, so image backgrounds leave the hidden
     * video untouched.
     */
    public void pauseVideo() {
        if (videoView != null) {
            if (isVideoBg(bgId)) {
                videoView.pause();
            }
        }
    }

    /**
     * Centre-crops the bitmap to the view's aspect ratio into srcRect. Example: view 1080x1920
     * (ratio 0.5625) and bitmap 1920x1080 give a1 = 607 and srcRect (656,0,1263,1080). A 1000x3000
     * bitmap gives a1 = 1777 and srcRect (0,611,1000,2388). Before the first size change the ratio
     * is NaN, the crop has zero width, and onSizeChanged reloads it.
     */
    public final void loadBgBitmap() {
        if (bgId != 0) {
            if (bgId == 99999) {
                bgBitmap = BitmapFactory.decodeFile(bgImagePath);
            } else if(bgId == 99998) {
                // The custom video needs no bitmap, so the draw loop paints only layers, if any.
                bgBitmap = null;
            }else {
                if (!bgResources.containsKey(bgId)) {
                    throw new RuntimeException("must call includeBk(GameBackground.BK_?) first before your activity created");
                }
                bgBitmap = BitmapFactory.decodeResource(getContext().getResources(), ((int[]) bgResources.get(bgId))[0]);
            }
            if (null != bgBitmap) {
                int w = bgBitmap.getWidth();
                int h = bgBitmap.getHeight();
                float dx = 1.0f * viewWidth / viewHeight;
                if (1.0f * w / h < dx) {
                    int a1 = (int) (w / dx);
                    srcRect.set(0, (h - a1) / 2, w, (h + a1) / 2);
                } else {
                    int a1 = (int) (h * dx);
                    srcRect.set((w - a1) / 2, 0, (w + a1) / 2, h);
                }
            }
        }
    }

    public ArrayList<View> extraLayers = new ArrayList<>();


    public void setBkViewForStillImgBk(View bkView) {
        stillImageView = bkView;
    }

    /**
     * The video view must already be attached to its parent. Only FrameLayout and RelativeLayout
     * are accepted, the two parent types BGVideoView can resize in.
     */
    public void setVideoView(BGVideoView videoView) {
        this.videoView = videoView;
        View parent = (View) videoView.getParent();
        if (!(parent instanceof FrameLayout) && !(parent instanceof RelativeLayout)) {
            throw new RuntimeException("BGVideoView parent view must be FrameLayout or RelativeLayout");
        }
    }

    /**
     * Runs only on a real change. It sets dstRect to the full view, re-crops the bitmap for the
     * new aspect ratio, and resizes each layer.
     */
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != viewWidth || h != viewHeight) {
            viewWidth = w;
            viewHeight = h;
            dstRect.set(0, 0, w, h);
            loadBgBitmap();
            for (Effect layer : (List<Effect>) layers) {
                layer.setSize(viewWidth, viewHeight);
            }
        }
    }

    /**
     * Registering the surface callback here means the draw thread starts as soon as the first
     * surface is created.
     */
    public GameBackground(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initHolder();
    }

    /**
     * The id is checked before and again after taking the layers lock. The first check skips
     * locking when nothing changed, and the second repeats it under the lock. Decoding and layer
     * setup happen while the lock is held, so the draw thread waits until the new background is
     * complete. Ids not listed below get a bitmap but no effect layers.
     */
    public void switchBg(int bgId) {
        if (this.bgId != bgId) {
            synchronized (layers) {
            if (this.bgId != bgId) { // release and remove old layers
                if (layers != null) {
                    for (int i = 0; i < layers.size(); i++) {
                        ((Effect) layers.get(i)).release();
                    }
                    layers.clear();
                }
            }
            this.bgId = bgId;
            loadBgBitmap();
            if (this.bgId == 15 || this.bgId == 14 || this.bgId == 10 || this.bgId == 22) {
                ParticleTheme layer = new ParticleTheme(bgId);
                layer.init(getContext(), viewWidth, viewHeight);
                layers.add(layer);
            } else if (this.bgId == 1 || this.bgId == 16|| this.bgId==53) {
                StarFieldLayer layer = new StarFieldLayer(this.bgId);
                layer.init(getContext(), viewWidth, viewHeight);
                layers.add(layer);
                // Id 53 stacks a particle layer above its star field. Layers draw in list order.
                if (bgId==53) {
                    ParticleTheme layer2 = new ParticleTheme(bgId);
                    layer2.init(getContext(), viewWidth, viewHeight);
                    layers.add(layer2);
                }
            } else if (this.bgId == 12 || this.bgId==4) {
                BubbleEffect layer2 = new BubbleEffect(this.bgId);
                layer2.init(getContext(), viewWidth, viewHeight);
                layers.add(layer2);
            }
            else if (this.bgId == 17) {
                SunLayer layer2 = new SunLayer();
                layer2.init(getContext(), viewWidth, viewHeight);
                layers.add(layer2);
            }
            }
        }
    }


    /**
     * Left empty because all painting goes through the surface holder on the draw thread.
     */
    @Override
    public void onDraw(Canvas canvas) {
    }
}
