package com.drasalix.FacebookPlugin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Layout with squared size.
 */
public class SquaredRelativeLayout extends RelativeLayout {

    /**
     * Default constructor.
     *
     * @param context Activity context
     */
    public SquaredRelativeLayout(Context context) {
        super(context);
    }

    /**
     * Default constructor.
     *
     * @param context Activity context
     * @param attrs   Additional attributes
     */
    public SquaredRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
