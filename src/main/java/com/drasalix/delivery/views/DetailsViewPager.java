/*
 * Adds two controls to the pager: a flag that blocks touch swiping, and a factor that scales the
 * duration of each page slide. The factor works by replacing ViewPager's internal scroller through
 * reflection when the pager is constructed.
 */
package com.drasalix.delivery.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * A ViewPager whose swiping can be switched off and whose page slides can be slowed down.
 */
public class DetailsViewPager extends ViewPager {

    private boolean swipeEnabled = true;
    private double scrollDurationFactor = 1;

    public DetailsViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        try {
            // ViewPager keeps its Scroller private; this one stretches each slide by the factor
            Field scroller = ViewPager.class.getDeclaredField("mScroller");
            scroller.setAccessible(true);
            // The anonymous Scroller reads the factor at each slide, so setScrollDurationFactor
            // takes effect on the next page change. For example, a 250 ms slide with factor 1.5
            // becomes (int) 375.0 = 375 ms.
            scroller.set(this, new Scroller(context, new DecelerateInterpolator()) {
                @Override
                public void startScroll(int startX, int startY, int dx, int dy, int duration) {
                    super.startScroll(startX, startY, dx, dy, (int) (duration * scrollDurationFactor));
                }
            });
        } catch (Exception e) {
            // If the field cannot be found or set, the error is only printed and the default
            // scroller stays, so the factor then has no effect.
            e.printStackTrace();
        }
    }

    public void setSwipeEnabled(boolean swipeEnabled) {
        this.swipeEnabled = swipeEnabled;
    }

    public void setScrollDurationFactor(double scrollDurationFactor) {
        this.scrollDurationFactor = scrollDurationFactor;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // With swiping off, touches are neither intercepted nor consumed, while setCurrentItem can
        // still change pages from code.
        return swipeEnabled && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return swipeEnabled && super.onTouchEvent(event);
    }
}
