/*
 * Loads a drawable resource and returns a tinted copy, drawn through a PorterDuff colour filter
 * with the given colour and mode.
 */
package com.drasalix.leadtracking.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

public abstract class BitmapUtils {

    public static Bitmap applyColorFilterForResource(Context context, int resId, int color, PorterDuff.Mode mode) {
        // Canvas needs a mutable bitmap, so the decoded image is copied as mutable ARGB_8888. A
        // resource that cannot be decoded yields null here.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId).copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();

        paint.setColorFilter(new PorterDuffColorFilter(color, mode));
        // Drawing the bitmap onto its own canvas through the filter tints it in place, and that
        // copy is what gets returned.
        canvas.drawBitmap(bitmap, 0, 0, paint);

        return bitmap;
    }
}
