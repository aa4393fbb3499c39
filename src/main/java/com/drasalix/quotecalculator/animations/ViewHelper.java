/*
 * Resets a view after an animation so it keeps no leftover alpha, scale, translation or rotation.
 */
package com.drasalix.quotecalculator.animations;

import android.support.v4.view.ViewCompat;
import android.view.View;

/**
 * Class for clearing view settings after animating
 */
public final class ViewHelper {

    public static void clear(View v) {
        ViewCompat.setAlpha(v, 1.0f);
        ViewCompat.setScaleY(v, 1.0f);
        ViewCompat.setScaleX(v, 1.0f);
        ViewCompat.setTranslationY(v, 0.0f);
        ViewCompat.setTranslationX(v, 0.0f);
        ViewCompat.setRotation(v, 0.0f);
        ViewCompat.setRotationY(v, 0.0f);
        ViewCompat.setRotationX(v,  0.0f);
        // The pivot goes back to the centre; integer division drops the half pixel, so height 101
        // gives 50.
        ViewCompat.setPivotY(v, v.getMeasuredHeight() / 2);
        ViewCompat.setPivotX(v, v.getMeasuredWidth() / 2);
        ViewCompat.animate(v)
                .setInterpolator(null)
                .setStartDelay(0L);
    }

}
