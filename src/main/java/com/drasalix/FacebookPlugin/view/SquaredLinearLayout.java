package com.drasalix.FacebookPlugin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Custom squared layout.
 */
public class SquaredLinearLayout extends LinearLayout {

    /**
     * Default constructor.
     *
     * @param context Activity context
     */
    public SquaredLinearLayout(Context context) {
        super(context);
    }

    /**
     * Default constructor.
     *
     * @param context Activity context
     * @param attrs   Additional attributes
     */
    public SquaredLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
