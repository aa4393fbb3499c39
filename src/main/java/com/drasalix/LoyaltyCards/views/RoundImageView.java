/*
 * Image view that clips its drawing to a rounded rectangle covering its full bounds. The corner
 * radius is read in pixels from the image_corner_radius XML attribute or set in code through
 * setRoundCorners.
 */
package com.drasalix.LoyaltyCards.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.drasalix.LoyaltyCards.R;

public class RoundImageView extends ImageView {

    /**
     * Corner radius in pixels; 0, which is the attribute default and the value the one-argument
     * constructor leaves, draws square corners.
     */
    private int radius;

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView);

        radius = attributes.getDimensionPixelSize(R.styleable.RoundImageView_image_corner_radius, 0);

        attributes.recycle();
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView, defStyleAttr, 0);

        radius = attributes.getDimensionPixelSize(R.styleable.RoundImageView_image_corner_radius, 0);

        attributes.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Path clip = new Path();
        RectF rectF = new RectF(0, 0, getWidth(), getHeight());

        clip.addRoundRect(rectF, radius, radius, Path
                .Direction.CW);
        // The clip is applied before super.onDraw so the image itself is drawn only inside the
        // rounded shape.
        canvas.clipPath(clip);
        super.onDraw(canvas);
    }

    /**
     * Redraws only when the radius actually changes.
     */
    public void setRoundCorners(int cornerRadius) {
        if (radius != cornerRadius) {
            radius = cornerRadius;
            invalidate();
        }
    }
}
