/*
 * Draws a circle in the colour given to init, growing from a start point until it covers the view,
 * then fills the whole rectangle. startFromLocation converts a screen point to view coordinates,
 * switches to the growing state and runs an animator. The animator drives setRadius by property
 * name, and when it ends the view switches to finished. Every state change redraws the view and is
 * reported to the listener, if one is set.
 */
package com.drasalix.inventory.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import com.peldelin.sdk.android.animations.SimpleAnimatorListener;

/**
 * Background that fills itself with a circle growing from a start point.
 * States: 0 not started, 1 growing, 2 finished.
 */
public class RevealBackgroundView extends View {

    public static final int STATE_NOT_STARTED = 0;
    public static final int STATE_FILL_STARTED = 1;
    public static final int STATE_FINISHED = 2;

    /**
     * Anti-aliasing smooths the circle's edge.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnStateChangeListener onStateChangeListener;
    private int state = STATE_NOT_STARTED;
    private int startX;
    private int startY;
    private float radius;

    public RevealBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(int color) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
    }

    public void setOnStateChangeListener(OnStateChangeListener onStateChangeListener) {
        this.onStateChangeListener = onStateChangeListener;
    }

    /** Used by the animator. */
    public void setRadius(float radius) {
        // The animator finds this setter through the property name "radius", so the method name
        // and that string must stay in step.
        this.radius = radius;
        // The invalidate call redraws the view on every animation frame, which is what makes the
        // growing circle visible.
        invalidate();
    }

    /**
     * @param location start point on screen; the view's top left when null.
     */
    public void startFromLocation(int[] location) {
        // Both points are in screen coordinates, so their difference is relative to the view:
        // location (300, 500) with the view at (0, 200) starts the circle at (300, 300).
        int[] own = new int[2];
        getLocationOnScreen(own);
        startX = location == null ? 0 : location[0] - own[0];
        startY = location == null ? 0 : location[1] - own[1];
        // The fill state is set before the animator starts, so the first frame already draws the
        // circle.
        changeState(STATE_FILL_STARTED);
        // The end radius is the view's diagonal, the farthest any corner can be from a point
        // inside it; a 300×400 view gives 500. Before layout, the width and height are 0, so the
        // radius stays 0.
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "radius", 0, (float) Math.hypot(getWidth(), getHeight()));
        animator.setDuration(400);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                changeState(STATE_FINISHED);
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The not-started state draws nothing.
        if (state == STATE_FINISHED) {
            canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        } else if (state == STATE_FILL_STARTED) {
            canvas.drawCircle(startX, startY, radius, paint);
        }
    }

    private void changeState(int state) {
        this.state = state;
        invalidate();
        // The listener hears the new state after invalidate has been called.
        if (onStateChangeListener != null) {
            onStateChangeListener.onStateChange(state);
        }
    }

    public interface OnStateChangeListener {
        void onStateChange(int state);
    }
}
