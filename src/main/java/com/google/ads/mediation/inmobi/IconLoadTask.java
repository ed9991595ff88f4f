/*
 * Loads one ad icon in the background and hands it to a callback. doInBackground reads a URL from
 * the "icon_key" entry of the map passed as its first argument. It returns a cached drawable for
 * that key's string form, or else downloads and decodes the icon on an executor and waits up to 10
 * seconds. The result is a new map whose "icon_key" holds the drawable. onPostExecute passes this
 * map to deliverResult, which calls onSuccess for a map and onFailure for null.
 */
package com.google.ads.mediation.inmobi;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.DisplayMetrics;

import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class IconLoadTask extends AsyncTask {
    public final IconLoadCallback callback;
    public final InMobiMemoryCache memoryCache = new InMobiMemoryCache();
    public final long timeoutSeconds = 10;

    public IconLoadTask(IconLoadCallback callback) {
        this.callback = callback;
    }

    @Override
    public HashMap doInBackground(Object... objArr) {


        // Only the first argument is read; its "icon_key" must map to a java.net.URL, or the cast
        // below throws.
        HashMap map = (HashMap) objArr[0];


        Drawable image = null;

        ExecutorService executor = Executors.newCachedThreadPool();


        try {

            // Use the cached icon when available, otherwise download it with a timeout
            if (memoryCache.get(String.valueOf(map.get("icon_key")))!= null){
                image = memoryCache.get(String.valueOf(map.get("icon_key")));
            }else {
                Future<Drawable> future = loadIcon((URL) map.get("icon_key"),executor);

                // A timeout, an interruption or a failed download or decode (wrapped in
                // ExecutionException) falls through to return null, which becomes onFailure.
                image = future.get(timeoutSeconds, TimeUnit.SECONDS);
                // Only successful loads are cached, so a failed icon is downloaded again on the
                // next run.
                memoryCache.put(String.valueOf(map.get("icon_key")),image);
            }


            HashMap params = new HashMap();

            params.put("icon_key", image);
            return  params;
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (TimeoutException e) {
            e.printStackTrace();
        }



        return null;
    }

    public final Future loadIcon(final URL url, ExecutorService executor) {
        return executor.submit(new Callable() {
            @Override
            public Drawable call() throws IOException {
                Bitmap bitmap = BitmapFactory.decodeStream(url.openStream());
                // Marking the bitmap with the default 160 dpi density makes BitmapDrawable scale
                // it against the system resources' density.
                bitmap.setDensity(DisplayMetrics.DENSITY_DEFAULT);
                return new BitmapDrawable(Resources.getSystem(), bitmap);
            }
        });
    }

    public void deliverResult(HashMap iconDrawables) {
        super.onPostExecute(iconDrawables);
        // A null result means doInBackground hit one of its caught exceptions.
        if (iconDrawables != null) {
            callback.onSuccess(iconDrawables);
        } else {
            callback.onFailure();
        }
    }


    @Override
    public void onPostExecute(Object o) {
        deliverResult((HashMap)o);
    }

    public interface IconLoadCallback {

        void onSuccess(HashMap list);

        void onFailure();
    }
}
