/*
 * Blurs a view group through a builder. with() returns a Composer holding radius, sampling, async
 * and duration settings. onto() draws the target into a reduced bitmap, box-blurs it on the
 * calling thread or a new one, and then, on the UI thread, adds it as a tagged full-size ImageView
 * that fades in. animateDelete finds that overlay by its tag, fades it out and removes it.
 */
package com.drasalix.quotecalculator.blur;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Lays a blurred copy of a view group over it, fading in, and fades it out again.
 */
public class AnimateBlur {

    /**
     * Tag that lets show and animateDelete find the overlay among the target's children.
     */
    private static final String TAG = "animate_blur_overlay";

    public static Composer with(Activity activity) {
        return new Composer(activity);
    }

    public static void animateDelete(final ViewGroup target, int duration) {
        final View overlay = target.findViewWithTag(TAG);
        if (overlay != null) {
            overlay.animate().alpha(0f).setDuration(duration).withEndAction(new Runnable() {
                @Override
                public void run() {
                    target.removeView(overlay);
                }
            });
        }
    }

    public static class Composer {
        private final Activity activity;
        /**
         * Defaults: radius 10, sampling 1, and a duration of 0 unless animate is called.
         */
        private int radius = 10;
        private int sampling = 1;
        private boolean async;
        private int duration;

        private Composer(Activity activity) {
            this.activity = activity;
        }

        public Composer radius(int radius) {
            this.radius = radius;
            return this;
        }

        public Composer sampling(int sampling) {
            this.sampling = sampling;
            return this;
        }

        public Composer async() {
            async = true;
            return this;
        }

        public Composer animate(int duration) {
            this.duration = duration;
            return this;
        }

        public void onto(final ViewGroup target) {
            // The bitmap is the view's size divided by sampling, at least one pixel: 1080x1920
            // with sampling 4 gives 270x480, and the canvas is scaled so the whole view fits.
            int width = Math.max(1, target.getWidth() / sampling);
            int height = Math.max(1, target.getHeight() / sampling);
            final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.scale(1f / sampling, 1f / sampling);
            // Drawing always runs on the calling thread; only the blur moves to a new thread when
            // async is set.
            target.draw(canvas);
            // The radius shrinks with the bitmap so the blur covers about the same screen area:
            // radius 10 with sampling 4 gives 2 by integer division, and never below 1.
            final int blurRadius = Math.max(1, radius / sampling);
            Runnable blur = new Runnable() {
                @Override
                public void run() {
                    boxBlur(bitmap, blurRadius);
                    // Activity.runOnUiThread runs the overlay step immediately when already on the
                    // UI thread, else posts it.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            show(target, bitmap);
                        }
                    });
                }
            };
            if (async) {
                new Thread(blur).start();
            } else {
                blur.run();
            }
        }

        private void show(ViewGroup target, Bitmap bitmap) {
            // An earlier overlay is removed, so the target holds at most one.
            View old = target.findViewWithTag(TAG);
            if (old != null) {
                target.removeView(old);
            }
            ImageView overlay = new ImageView(activity);
            overlay.setTag(TAG);
            // FIT_XY stretches the reduced bitmap back over the target's full size.
            overlay.setScaleType(ImageView.ScaleType.FIT_XY);
            overlay.setImageBitmap(bitmap);
            // Starts transparent and fades to opaque over the composer's duration.
            overlay.setAlpha(0f);
            target.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            overlay.animate().alpha(1f).setDuration(duration);
        }
    }

    /**
     * Two passes of a horizontal and a vertical running-sum box blur.
     */
    static void boxBlur(Bitmap bitmap, int radius) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int pass = 0; pass < 2; pass++) {
            // Horizontal pass: each of the h rows is w pixels long, pixels 1 apart, rows w apart.
            blurLines(pixels, w, h, 1, w, radius);
            // Vertical pass: each of the w columns is h pixels long, pixels w apart, columns 1
            // apart.
            blurLines(pixels, h, w, w, 1, radius);
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
    }

    private static void blurLines(int[] pixels, int length, int lines, int step, int lineStep, int radius) {
        // Each line is copied first so every average reads the line's values from before this
        // pass.
        int[] line = new int[length];
        for (int l = 0; l < lines; l++) {
            int start = l * lineStep;
            for (int i = 0; i < length; i++) {
                line[i] = pixels[start + i * step];
            }
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                // The window is clipped at the ends and n counts the pixels really summed: radius
                // 2 at i = 0 averages pixels 0 to 2, so n is 3.
                for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
                    int c = line[k];
                    // Unsigned shift keeps the alpha channel from turning negative.
                    a += c >>> 24;
                    r += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                    n++;
                }
                // Each channel is the truncated integer average, repacked as ARGB.
                pixels[start + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }
}
