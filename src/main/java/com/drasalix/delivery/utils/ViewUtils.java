package com.drasalix.delivery.utils;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;

public abstract class ViewUtils {

    /**
     * Lays a translucent layer over the colour: it darkens a white header and lightens any other.
     */
    public static void applyHeaderColorToView(View headerView, int color) {
        Drawable[] drawable = new Drawable[]{new ColorDrawable(color),
                new ColorDrawable(color == Color.WHITE ? Color.parseColor("#33000000") : Color.parseColor("#66FFFFFF"))};
        headerView.setBackgroundDrawable(new LayerDrawable(drawable));
    }
}
