/*
 * Swaps ViewPager's private mScroller, through reflection, for a DurationScroller built with
 * ViewPager's own static sInterpolator, so page changes keep their easing curve while their
 * duration is scaled.
 */
package com.drasalix.leadtracking.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * The details pager: a ViewPager whose page change scroll can be slowed by a factor.
 */
public class DetailsViewPager extends ViewPager {

    private DurationScroller scroller;

    public DetailsViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        try {
            // Both fields are private to ViewPager; the interpolator field is static, hence
            // get(null).
            Field interpolator = ViewPager.class.getDeclaredField("sInterpolator");
            interpolator.setAccessible(true);
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            scroller = new DurationScroller(context, (Interpolator) interpolator.get(null));
            field.set(this, scroller);
        } catch (Exception e) {
            // If reflection fails, the default scroller stays in place and setScrollDurationFactor
            // does nothing.
            scroller = null;
        }
    }

    /**
     * @param factor how many times longer a page change scroll takes, 1 for the default
     */
    public void setScrollDurationFactor(double factor) {
        if (scroller != null) {
            scroller.factor = factor;
        }
    }

    private static class DurationScroller extends Scroller {
        private double factor = 1;

        DurationScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // For example, 250 ms with factor 2 becomes 500; the cast truncates, so factor 0.333
            // gives 83.
            super.startScroll(startX, startY, dx, dy, (int) (duration * factor));
        }
    }
}
