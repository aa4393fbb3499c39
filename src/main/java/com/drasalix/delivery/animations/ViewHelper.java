/*
 * Resets a view to an untransformed state: opaque, unscaled, untranslated, unrotated and with its
 * pivot at the centre of its measured size. It also clears the interpolator and start delay of the
 * view's animator.
 */
package com.drasalix.delivery.animations;

import android.support.v4.view.ViewCompat;
import android.view.View;

public final class ViewHelper {

    public static void clear(final View v) {
        ViewCompat.setAlpha(v, 1f);
        ViewCompat.setScaleY(v, 1f);
        ViewCompat.setScaleX(v, 1f);
        ViewCompat.setTranslationY(v, 0f);
        ViewCompat.setTranslationX(v, 0f);
        ViewCompat.setRotation(v, 0f);
        ViewCompat.setRotationY(v, 0f);
        ViewCompat.setRotationX(v, 0f);
        ViewCompat.setPivotY(v, v.getMeasuredHeight() / 2);
        ViewCompat.setPivotX(v, v.getMeasuredWidth() / 2);
        ViewCompat.animate(v).setInterpolator(null).setStartDelay(0L);
    }

}
