package com.drasalix.delivery.animations;

import android.support.v4.view.ag;
import android.view.View;
import android.view.animation.Interpolator;

public final class ViewHelper {

    public static void clear(final View v) {
        ag.c(v, 1f);
        ag.h(v, 1f);
        ag.g(v, 1f);
        ag.b(v, 0f);
        ag.a(v, 0f);
        ag.d(v, 0f);
        ag.f(v, 0f);
        ag.e(v, 0f);
        ag.j(v, v.getMeasuredHeight() / 2);
        ag.i(v, v.getMeasuredWidth() / 2);
        ag.r(v).a((Interpolator) null).b(0L);
    }

}
