/*
 * Gates both of the scroll view's touch hooks on one flag that the owner toggles.
 */
package com.drasalix.delivery.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * A ScrollView whose scrolling can be switched off, so gestures reach the signature pad.
 */
public class DetailsScrollView extends ScrollView {

    private boolean scrollEnabled = true;

    public DetailsScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollEnabled(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // While disabled it never intercepts, so child views get the whole gesture, and super is
        // not consulted at all.
        return scrollEnabled && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false while disabled leaves touches that reach the scroll view itself
        // unconsumed.
        return scrollEnabled && super.onTouchEvent(event);
    }
}
