/*
 * Paints a soft drop shadow behind each visible child. init renders one blurred rounded rectangle
 * into a bitmap, and onDraw, which runs before the children are drawn, stretches that bitmap over
 * each child, shifted by the shadow depth. setShadowDepth sets that shift and the shadow alpha.
 */
package com.drasalix.LoyaltyCards.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class ShadowLayout extends RelativeLayout {

    private static final int BLUR_RADIUS = 6;
    private static final RectF sShadowRectF = new RectF(0, 0, 200, 200);
    /**
     * Adds the blur radius on each side so the blur fits: 200 + 6 * 2 = 212 pixels square.
     */
    private static final Rect sShadowRect = new Rect(0, 0, (int) sShadowRectF.width() + BLUR_RADIUS * 2, (int) sShadowRectF.height() + BLUR_RADIUS * 2);
    /**
     * Shared scratch rectangle; only right and bottom change per child, so left and top stay 0.
     */
    private static final RectF tempShadowRectF = new RectF(0, 0, 0, 0);
    private Bitmap mShadowBitmap;
    private final Paint mShadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mShadowDepth;

    public ShadowLayout(Context context) {
        super(context);
        init();
    }

    public ShadowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ShadowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mShadowPaint.setColor(Color.BLACK);
        mShadowPaint.setStyle(Paint.Style.FILL);

        // Layouts skip onDraw by default; this turns it back on so the shadows are painted.
        this.setWillNotDraw(false);

        mShadowBitmap = Bitmap.createBitmap(sShadowRect.width() , sShadowRect.height(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(mShadowBitmap);

        mShadowPaint.setMaskFilter(new BlurMaskFilter(BLUR_RADIUS, BlurMaskFilter.Blur.NORMAL));
        c.translate(BLUR_RADIUS, BLUR_RADIUS);
        c.drawRoundRect(sShadowRectF, sShadowRectF.width()/20, sShadowRectF.height()/20, mShadowPaint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < getChildCount(); i++){
            View v = getChildAt(i);

            // skip hidden or fully transparent children
            if (v.getVisibility() != VISIBLE || ViewCompat.getAlpha(v) == 0f){
                continue;
            }

            // The offset grows with depth: a depth of 0.1 moves the shadow 5 pixels right and
            // down.
            int shadowOffset = (int) (mShadowDepth * 50);
            canvas.save();
            canvas.translate(v.getLeft() + shadowOffset, v.getTop() + shadowOffset);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
                // Applies the child's rotation and scale so the shadow follows its transforms.
                canvas.concat(v.getMatrix());
            }

            tempShadowRectF.right = v.getWidth();
            tempShadowRectF.bottom = v.getHeight();

            // The whole 212-pixel bitmap, blur margin included, is stretched into the child's
            // width and height.
            canvas.drawBitmap(mShadowBitmap, sShadowRect, tempShadowRectF, mShadowPaint);

            canvas.restore();
        }
    }

    public void setShadowDepth(float shadowDepth){
        if (shadowDepth != this.mShadowDepth){
            this.mShadowDepth = shadowDepth;
            // Alpha is 100 + (1 - depth), truncated: depth 0 gives 101, and 0.5 gives 100.
            this.mShadowPaint.setAlpha((int) (100.0f + (1.0f - mShadowDepth)));
            invalidate();
        }
    }
}
