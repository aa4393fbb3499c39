/*
 * A compound LinearLayout showing an icon and a label over a background view, switchable between
 * selected and unselected styles. Only the two-argument constructor reads the custom XML
 * attributes into fields. onFinishInflate later inflates the children, applies the icon, size and
 * text, and starts the item unselected. setSelected and setUnselected swap the background drawable
 * and text colour, so they need onFinishInflate to have run first.
 */
package com.drasalix.delivery.views;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drasalix.delivery.R;

public class FilterStatusItem extends LinearLayout {
    private int icon;
    private Integer selectedDrawable;
    private Integer unselectedDrawable;
    private int selectedColor;
    private int unselectedColor;
    private String text;
    private int imageSize;
    /**
     * This flag is separate from View's own selected state and is changed only by setSelected()
     * and setUnselected().
     */
    private boolean selected = false;

    private ImageView imageView;
    private TextView textView;
    private View backgroundImage;


    public FilterStatusItem(Context context) {
        super(context);
    }

    public FilterStatusItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(attrs);
    }

    /**
     * Missing attributes fall back to −1 for resource ids and colours (a colour of −1 is opaque
     * white), 0 px for the image size and null for the text.
     */
    private void initAttrs(AttributeSet attrs) {
        TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.FilterStatusItem,
                0, 0);
        try {
            icon = typedArray.getResourceId(R.styleable.FilterStatusItem_Icon, -1);
            selectedDrawable = typedArray.getResourceId(R.styleable.FilterStatusItem_SelectedDrawable, -1);
            unselectedDrawable = typedArray.getResourceId(R.styleable.FilterStatusItem_UnselectedDrawable, -1);
            selectedColor = typedArray.getColor(R.styleable.FilterStatusItem_SelectedColor, -1);
            unselectedColor = typedArray.getColor(R.styleable.FilterStatusItem_UnselectedColor, -1);
            text = typedArray.getString(R.styleable.FilterStatusItem_Text);
            imageSize = typedArray.getDimensionPixelSize(R.styleable.FilterStatusItem_ImageSize, 0);
        } catch (Throwable x) {
            x.printStackTrace();
        } finally {
            // Recycling in finally returns the TypedArray even when reading an attribute throws.
            typedArray.recycle();
        }
    }

    /**
     * Reports the custom flag; View.setSelected(boolean) is a different overload and does not
     * change it.
     */
    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        // Because attachToRoot is true, the layout's children are added to this view and the
        // returned view is this item itself.
        View mainView = inflater.inflate(R.layout.delivery_filter_status_item, this, true);
        backgroundImage = mainView.findViewById(R.id.delivery_filter_status_item_background);
        imageView = (ImageView) mainView.findViewById(R.id.delivery_filter_status_item_image);
        // Forces the image to a square of imageSize pixels; without the ImageSize attribute it is
        // 0 by 0.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(imageSize, imageSize);
        layoutParams.gravity = Gravity.CENTER;
        imageView.setLayoutParams(layoutParams);

        textView = (TextView) mainView.findViewById(R.id.delivery_filter_status_item_text);

        imageView.setImageResource(icon);
        textView.setText(text);

        // Every item starts in the unselected style once inflated.
        setUnselected();
    }

    public void setSelected() {
        selected = true;
        backgroundImage.setBackgroundResource(selectedDrawable);
        textView.setTextColor(selectedColor);
    }

    public void setUnselected() {
        selected = false;
        backgroundImage.setBackgroundResource(unselectedDrawable);
        textView.setTextColor(unselectedColor);
    }
}
