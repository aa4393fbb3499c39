/*
 * Loads a drawable resource, makes a mutable ARGB_8888 copy, and draws that copy onto itself
 * through a PorterDuff color filter. The returned bitmap is the resource tinted with the given
 * color and blend mode.
 */
package com.drasalix.inventory.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

public class BitmapUtils {


    public static Bitmap applyColorFilterForResource(Context context, int drawableId, int color, PorterDuff.Mode mode){
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
                drawableId).copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        ColorFilter filter = new PorterDuffColorFilter(color, mode);
        paint.setColorFilter(filter);
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return bitmap;
    }
}
