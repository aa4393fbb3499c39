/*
 * Gives the plugin's adapters, and any screen through the static load, a shared image loader.
 * Images are fetched by URL on a pool of three threads, downsampled to a requested width, and kept
 * in one process-wide LRU cache. They are then handed to listeners on the main thread of the
 * calling activity. A request for a URL that is already being fetched joins its listener list
 * instead of starting a second download.
 */
package com.drasalix.FacebookPlugin.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.util.LruCache;
import android.widget.BaseAdapter;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Base of the plugin's list adapters: the activity they show in, and images loaded in the
 * background into a cache shared by all screens.
 */
public abstract class AdapterParent extends BaseAdapter {

    private static final String TAG = AdapterParent.class.getSimpleName();
    /**
     * Sized in bytes, since sizeOf returns each bitmap's byte count. 16 MB holds about five
     * 1080x720 ARGB_8888 bitmaps of 3,110,400 bytes each.
     */
    private static final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(16 * 1024 * 1024) {
        @Override
        protected int sizeOf(String url, Bitmap bitmap) {
            return bitmap.getByteCount();
        }
    };
    private static final ExecutorService loader = Executors.newFixedThreadPool(3);
    /** listeners waiting for an image that is being loaded */
    private static final Map<String, List<OnBitmapPreparedListener>> waiting = new HashMap<String, List<OnBitmapPreparedListener>>();

    private final Activity context;

    public AdapterParent(Activity context) {
        this.context = context;
    }

    public Activity getContext() {
        return context;
    }

    /**
     * @return the image when it is loaded already, else null
     */
    public Bitmap getBitmap(String url) {
        return cache.get(url);
    }

    /**
     * Width 0 keeps the image at full size.
     */
    public Future<?> getBitmap(String url, OnBitmapPreparedListener listener) {
        return load(context, url, 0, listener);
    }

    public Future<?> getBitmap(String url, OnBitmapPreparedListener listener, int width) {
        return load(context, url, width, listener);
    }

    /**
     * Loads an image in the background and hands it to the listener on the main thread.
     *
     * @param width the width the image is shown at, 0 for its own width
     * @return the loading task
     */
    public static Future<?> load(final Activity activity, final String url, final int width,
                                 final OnBitmapPreparedListener listener) {
        synchronized (waiting) {
            // A URL already in the map is being fetched. The new listener joins that fetch, no
            // task is returned, and the width of the first request is the one used.
            if (waiting.containsKey(url)) {
                waiting.get(url).add(listener);
                return null;
            }
            waiting.put(url, new ArrayList<OnBitmapPreparedListener>());
            waiting.get(url).add(listener);
        }
        return loader.submit(new Runnable() {
            @Override
            public void run() {
                // The cache key is the URL alone, so a bitmap loaded at one width serves later
                // requests at any width.
                Bitmap bitmap = cache.get(url);
                if (bitmap == null) {
                    bitmap = download(url, width);
                }
                final List<OnBitmapPreparedListener> listeners;
                synchronized (waiting) {
                    // Listeners are removed before delivery. A request arriving after this starts
                    // a new task, which then finds the bitmap in the cache.
                    listeners = waiting.remove(url);
                }
                if (bitmap == null) {
                    // A failed download drops the waiting listeners without calling them. The next
                    // request for the URL tries again.
                    return;
                }
                cache.put(url, bitmap);
                final Bitmap ready = bitmap;
                // All listeners run on the main thread of the activity that started the fetch,
                // including those added by other screens.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        for (OnBitmapPreparedListener each : listeners) {
                            each.onBitmapPrepared(ready);
                        }
                    }
                });
            }
        });
    }

    private static Bitmap download(String url, int width) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            InputStream in = new URL(url).openStream();
            try {
                byte[] buffer = new byte[8192];
                // read returns -1 at the end of the stream, which ends the loop.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    bytes.write(buffer, 0, n);
                }
            } finally {
                in.close();
            }
            byte[] image = bytes.toByteArray();
            BitmapFactory.Options options = new BitmapFactory.Options();
            // This first pass reads only the dimensions into outWidth, without allocating pixel
            // memory.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(image, 0, image.length, options);
            options.inJustDecodeBounds = false;
            options.inSampleSize = 1;
            // Doubles the sample size while half the current width still reaches the target. E.g.
            // 2000 px at width 360: 1000 and 500 pass and 250 fails, so sample size 4 decodes the
            // image 500 px wide. Width 0 skips the loop.
            while (width > 0 && options.outWidth / (options.inSampleSize * 2) >= width) {
                options.inSampleSize *= 2;
            }
            return BitmapFactory.decodeByteArray(image, 0, image.length, options);
        } catch (Exception e) {
            Log.e(TAG, "Image not loaded: " + url, e);
            // null tells load that the fetch failed.
            return null;
        }
    }
}
