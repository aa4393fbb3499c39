/*
 * Replaces ViewPager's private scroller, by reflection, with one that multiplies every scroll
 * duration by a factor. With a factor of 2, a 250 ms page change takes 500 ms. The default factor
 * of 1 leaves durations unchanged.
 */
package com.drasalix.inventory.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * ViewPager whose page scroll lasts a given factor of the usual duration.
 */
public class CustomDurationViewPager extends ViewPager {

    private final DurationScroller scroller;

    public CustomDurationViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new DurationScroller(context);
        try {
            // If the private field is missing or cannot be set, the exception is swallowed and
            // setScrollDurationFactor then has no visible effect.
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(this, scroller);
        } catch (Exception e) {
            // the pager keeps its own scroller and duration
        }
    }

    public void setScrollDurationFactor(double factor) {
        scroller.factor = factor;
    }

    private static class DurationScroller extends Scroller {
        private double factor = 1;

        DurationScroller(Context context) {
            super(context, new DecelerateInterpolator());
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // The product is truncated to int: 250 × 0.3 gives 75, and 333 × 0.5 = 166.5 gives
            // 166.
            super.startScroll(startX, startY, dx, dy, (int) (duration * factor));
        }
    }
}
