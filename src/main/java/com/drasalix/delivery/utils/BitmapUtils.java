/*
 * Tints drawable resources: the decoded image is copied into a mutable bitmap, then drawn over
 * itself through a PorterDuff colour filter.
 */
package com.drasalix.delivery.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

public class BitmapUtils {

    /**
     * @return a mutable copy of the bitmap resource, drawn onto itself through a colour filter.
     */
    public static Bitmap applyColorFilterForResource(Context context, int drawableId, int color, PorterDuff.Mode mode) {
        // A decoded resource bitmap may be immutable, and a Canvas needs a mutable one, so the
        // ARGB_8888 copy is what gets drawn on and returned.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), drawableId)
                .copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint();
        paint.setColorFilter(new PorterDuffColorFilter(color, mode));
        // The filtered copy is drawn at 0,0 onto the same bitmap, so the result keeps the
        // resource's size.
        new Canvas(bitmap).drawBitmap(bitmap, 0, 0, paint);
        return bitmap;
    }
}
