/*
 * Sets a view's background to the given color with a translucent layer on top: translucent black
 * over white, and translucent white over any other color.
 */
package com.drasalix.inventory.utils;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;

public abstract  class ViewUtils {

    public static void applyHeaderColorToView(View headerView, int color){
        Drawable[] drawable = new Drawable[] { new ColorDrawable(color),
                new ColorDrawable(color == Color.WHITE ?
                        Color.parseColor("#33000000") : Color.parseColor("#66FFFFFF")) };
        LayerDrawable layerDrawable = new LayerDrawable(drawable);
        // LayerDrawable draws its layers in array order, so the overlay color sits above the base
        // color.
        headerView.setBackgroundDrawable(layerDrawable);
    }

}
