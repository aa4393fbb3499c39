package com.drasalix.FacebookPlugin.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.drasalix.FacebookPlugin.R;

/**
 * Flow panel whith rounded edges.
 *
 */
public class FacebookImagePanel extends RelativeLayout {

    private Paint innerPaint;
    private Paint borderPaint;

    /**
     * Creates new instance of ImagePanel.
     *
     * @param context Application context.
     */
    public FacebookImagePanel(Context context) {
        super(context);
        init();
    }

    /**
     * Creates new instance of ImagePanel.
     *
     * @param context Application context.
     */
    public FacebookImagePanel(Context context, AttributeSet attrs){
        super(context, attrs);
        init();
    }

    private void init() {
        innerPaint = new Paint();
        innerPaint.setColor(getResources().getColor(R.color.transient_black));
        innerPaint.setAntiAlias(true);

        borderPaint = new Paint();
        borderPaint.setColor(getResources().getColor(R.color.white));
        borderPaint.setAntiAlias(true);
        borderPaint.setStyle(android.graphics.Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        RectF rect = new RectF();
        rect.set(0, 0, getMeasuredWidth(), getMeasuredHeight());

        canvas.drawRoundRect(rect, 5, 5, innerPaint);
        canvas.drawRoundRect(rect, 5, 5, borderPaint);

        super.dispatchDraw(canvas);
    }

    /**
     * Overrides border paint.
     *
     * @param borderPaint Border paint.
     */
    public void setBorderPaint(Paint borderPaint) {
        this.borderPaint = borderPaint;
    }

    /**
     * Overrides inner paint.
     *
     * @param innerPaint Inner view paint.
     */
    public void setInnerPaint(Paint innerPaint) {
        this.innerPaint = innerPaint;
    }
}
