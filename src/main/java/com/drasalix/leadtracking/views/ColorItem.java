/*
 * Custom LinearLayout showing a colour swatch with an image toggled to mark selection. The XML
 * constructor reads the BackDrawable attribute. onFinishInflate then inflates the child layout,
 * applies that drawable to the background view and starts unselected. setSelected and
 * setUnselected keep the flag and the image's visibility in step.
 */
package com.drasalix.leadtracking.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.drasalix.leadtracking.R;

public class ColorItem extends LinearLayout {
    private View backgroundImage;
    private ImageView imageView;
    private boolean selected = false;
    private Integer backgroundDrawable;

    /**
     * Reads no attributes, so backgroundDrawable stays null with this constructor.
     */
    public ColorItem(Context context) {
        super(context);
    }

    public ColorItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(attrs);
    }

    private void initAttrs(AttributeSet attrs) {
        TypedArray typedAttributes = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.ColorItem, 0, 0);
        try {
            // Yields 0 when the attribute is not set in XML.
            backgroundDrawable = typedAttributes.getResourceId(R.styleable.ColorItem_BackDrawable, 0);
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            // In finally so the TypedArray is recycled even if reading the attribute throws.
            typedAttributes.recycle();
        }
    }


    @Override
    public boolean isSelected() {
        // Reports this class's own flag, which the no-argument setSelected and setUnselected
        // change, not the View selection state.
        return selected;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the inflated children are added to this layout and the returned
        // view is this layout itself.
        View viewLayout = layoutInflater.inflate(R.layout.leadtracking_color_item, this,
                true);
        backgroundImage = viewLayout.findViewById(R.id.leadtracking_color_item_background);
        imageView = (ImageView) viewLayout.findViewById(R.id.leadtracking_color_item_image);
        backgroundImage.setBackgroundResource(backgroundDrawable);
        // Ensures the image starts hidden until setSelected is called.
        setUnselected();
    }

    public void setSelected() {
        selected = true;
        imageView.setVisibility(View.VISIBLE);
    }

    public void setUnselected() {
        selected = false;
        // INVISIBLE rather than GONE keeps the image's space, so the item's size does not change
        // when toggled.
        imageView.setVisibility(View.INVISIBLE);
    }
}
