/*
 * Rounded image view whose height is forced to 3/8 of its measured width, keeping the parent's
 * corner clipping.
 */
package com.drasalix.LoyaltyCards.views;

import android.content.Context;
import android.util.AttributeSet;

public class RoundRectangleImageView extends RoundImageView {

    private int radius;

    public RoundRectangleImageView(Context context) {
        super(context);
    }

    public RoundRectangleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundRectangleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Integer division runs first, so a width of 100 gives 12 * 3 = 36 rather than 37.
        int width = getMeasuredWidth();
        // height is 3/8 of the width
        setMeasuredDimension(width, (width / 8) * 3);
    }
}
