/*
 * Frame layout that keeps a fixed 3/8 height-to-width ratio and clips what it draws in onDraw to a
 * rounded rectangle. The radius comes from the corner_radius XML attribute and defaults to 0.
 */
package com.drasalix.LoyaltyCards.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.drasalix.LoyaltyCards.R;

public class RoundRectangleLayout extends FrameLayout {
    /**
     * Corner radius in pixels; stays 0 when the layout is built in code with the one-argument
     * constructor.
     */
    private int radius;

    public RoundRectangleLayout(Context context) {
        super(context);
    }

    public RoundRectangleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.RoundRectangleLayout);

        radius = attributes.getDimensionPixelSize(R.styleable.RoundRectangleLayout_corner_radius, 0);

        attributes.recycle();
    }

    public RoundRectangleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.RoundRectangleLayout, defStyleAttr, 0);

        radius = attributes.getDimensionPixelSize(R.styleable.RoundRectangleLayout_corner_radius, 0);

        attributes.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Path clip = new Path();
        RectF rectF = new RectF(0, 0, getWidth(), getHeight());

        clip.addRoundRect(rectF, radius, radius, Path
                .Direction.CW);
        // Clipping comes before super.onDraw so the layout's own drawing stays within the rounded
        // corners.
        canvas.clipPath(clip);
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are measured here against the incoming specs; the height set below replaces
        // only this layout's own size, and the children are not measured again.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // A width of 320 becomes 40 * 3 = 120.
        int width = getMeasuredWidth();
        // height is 3/8 of the width
        setMeasuredDimension(width, (width / 8) * 3);
    }
}
