/*
 * Draws a text tab in one of two looks, switched by select and deselect.
 */
package com.drasalix.delivery.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A search tab: the selected one is bold on a darker ground.
 */
public class TabItem extends TextView {

    public TabItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Every tab starts in the unselected look, so only the tab the caller selects stands out.
        deselect();
    }

    public void select() {
        // Both methods set the same three properties, so each call fully replaces the look set by
        // the other.
        setTypeface(Typeface.DEFAULT_BOLD);
        setTextColor(Color.parseColor("#212121"));
        setBackgroundColor(Color.parseColor("#33000000"));
    }

    public void deselect() {
        setTypeface(Typeface.DEFAULT);
        setTextColor(Color.parseColor("#757575"));
        setBackgroundColor(Color.TRANSPARENT);
    }
}
