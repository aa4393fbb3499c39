package com.drasalix.quotecalculator.animations;

import android.support.v4.view.ag;
import android.view.View;
import android.view.animation.Interpolator;

/**
 * Class for clearing view settings after animating
 */
public final class ViewHelper {

    public static void clear(View v) {
        ag.c(v, 1.0f);
        ag.h(v, 1.0f);
        ag.g(v, 1.0f);
        ag.b(v, 0.0f);
        ag.a(v, 0.0f);
        ag.d(v, 0.0f);
        ag.f(v, 0.0f);
        ag.e(v,  0.0f);
        ag.j(v, v.getMeasuredHeight() / 2);
        ag.i(v, v.getMeasuredWidth() / 2);
        ag.r(v)
                .a((Interpolator) null)
                .b(0L);
    }

}
