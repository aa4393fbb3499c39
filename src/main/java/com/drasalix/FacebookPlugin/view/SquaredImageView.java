package com.drasalix.FacebookPlugin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Squared ImageView.
 */
public class SquaredImageView extends ImageView {

    /**
     * Default constructor.
     *
     * @param context Activity context.
     */
    public SquaredImageView(Context context) {
        super(context);
    }

    /**
     * Default constructor.
     *
     * @param context Activity context.
     * @param attrs   Additional attributes
     */
    public SquaredImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Default constructor.
     *
     * @param context  Activity context.
     * @param attrs    Additional attributes.
     * @param defStyle Style
     */
    public SquaredImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    @Override
    public void requestLayout() {
    }
}
