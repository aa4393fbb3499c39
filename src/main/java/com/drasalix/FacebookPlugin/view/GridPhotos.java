/*
 * Shows up to four images in a fixed order: first and second in a top row, third and a fourth cell
 * with an overlaid counter in a bottom row. init builds the whole view tree once with every cell
 * hidden. setImagesCount then resets each image to a translucent placeholder and picks one of five
 * layouts by count. It moves second between rows through setSecondAtTop, toggles visibility and
 * swaps layout params and squared flags. Callers bind images through the getters after that call,
 * because it overwrites every drawable. onMeasure measures the grid as a square.
 */
package com.drasalix.FacebookPlugin.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * This is =) custom panel. Looks like grid but, unlike the grid, saves order.
 */
public class GridPhotos extends LinearLayout {

    /**
     * Converts dp to pixels. With density 2.0, separator is 4 px and border is 20 px; with 1.5 the
     * int cast truncates them to 3 and 15.
     */
    private final float density = getResources().getDisplayMetrics().density;

    private final int separator = (int) (2 * density);
    private final int border = (int) (10 * density);

    private SquaredLinearLayout top;
    private LinearLayout bottom;

    private SquaredImageView first;
    private SquaredImageView second;
    private SquaredImageView third;
    private SquaredRelativeLayout fourthLayout;
    private SquaredImageView fourth;
    private TextView fourthText;

    /**
     * One drawable instance is set on all four images as the placeholder until real images are
     * bound.
     */
    private final ColorDrawable placeholder = new ColorDrawable(Color.parseColor("#80000000"));
    private final LayoutParams full = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    private final LayoutParams width_weight = new LayoutParams(0, LayoutParams.MATCH_PARENT) {{
        this.weight = 1;
    }};
    private final LayoutParams height_weight = new LayoutParams(LayoutParams.MATCH_PARENT, 0) {{
        this.weight = 1;
    }};
    /**
     * Weight 2 against the bottom row's weight 1 gives the top row two thirds of the height in the
     * four-or-more layout.
     */
    private final LayoutParams height_weight_third = new LayoutParams(LayoutParams.MATCH_PARENT, 0) {{
        this.weight = 2;
    }};
    private final LayoutParams width_weight_margin_left = new LayoutParams(0, LayoutParams.MATCH_PARENT) {{
        this.weight = 1;
        this.leftMargin = separator;
    }};
    private final LayoutParams width_weight_margin_left_right = new LayoutParams(0, LayoutParams.MATCH_PARENT) {
        {
            this.weight = 1;
            this.leftMargin = separator;
            this.rightMargin = separator;
        }
    };

    /**
     * Default constructor.
     *
     * @param context Activity context
     */
    public GridPhotos(Context context) {
        super(context);
        init();
    }

    /**
     * Default constructor.
     *
     * @param context Activity context
     * @param attrs   Additional attributes
     */
    public GridPhotos(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Default constructor.
     *
     * @param context  Activity context
     * @param attrs    Additional attributes
     * @param defStyle Style
     */
    public GridPhotos(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * removeAllViews drops any children inflated from XML so that only the views built here exist.
     * Every cell and the bottom row start GONE, so nothing shows until setImagesCount runs.
     */
    private void init() {
        this.removeAllViews();

        setOrientation(VERTICAL);
        setPadding(border, 0, border, 0);

        top = new SquaredLinearLayout(getContext());
        top.setOrientation(HORIZONTAL);
        top.setLayoutParams(height_weight);
        bottom = new LinearLayout(getContext());
        bottom.setOrientation(HORIZONTAL);
        // The bottom row adds a 20 dp bottom margin; its weight 1 is balanced against the top
        // row's weight.
        bottom.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0) {{
            this.weight = 1;
            this.bottomMargin = Float.valueOf(20 * density).intValue();
        }});
        // The top padding forms the gap between the two rows.
        bottom.setPadding(0, separator, 0, 0);
        bottom.setVisibility(GONE);

        first = new SquaredImageView(getContext());
        first.setLayoutParams(full);
        first.setScaleType(ImageView.ScaleType.CENTER_CROP);
        first.setVisibility(GONE);
        second = new SquaredImageView(getContext());
        second.setLayoutParams(full);
        second.setScaleType(ImageView.ScaleType.CENTER_CROP);
        second.setVisibility(GONE);
        third = new SquaredImageView(getContext());
        third.setLayoutParams(full);
        third.setSquared(true);
        third.setScaleType(ImageView.ScaleType.CENTER_CROP);
        third.setVisibility(GONE);

        // The fourth cell is a RelativeLayout so the counter text can sit over the image.
        fourthLayout = new SquaredRelativeLayout(getContext());
        fourthLayout.setLayoutParams(full);
        fourthLayout.setVisibility(GONE);
        // The image and the text share one match-parent params object, so the text covers the
        // whole cell and its centre gravity places the counter in the middle.
        RelativeLayout.LayoutParams match = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        fourth = new SquaredImageView(getContext());
        fourth.setLayoutParams(match);
        fourth.setSquared(true);
        fourth.setScaleType(ImageView.ScaleType.CENTER_CROP);
        fourthText = new TextView(getContext());
        fourthText.setLayoutParams(match);
        fourthText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
        fourthText.setTextColor(getResources().getColor(android.R.color.white));
        fourthText.setGravity(Gravity.CENTER);
        fourthText.setVisibility(GONE);

        // Index 1 draws the text after the image, so the counter appears on top.
        fourthLayout.addView(fourth, 0);
        fourthLayout.addView(fourthText, 1);

        top.addView(first, 0);
        top.addView(second, 1);
        bottom.addView(third, 0);
        bottom.addView(fourthLayout, 1);

        addView(top);
        addView(bottom);
    }

    /**
     * Moves second into the top row when top is true, otherwise to the front of the bottom row.
     * The identity checks skip the work when second is already in place; the initial tree already
     * has it at top index 1. A view can only have one parent. Going up, bottom.removeAllViews
     * detaches second before it is added to the top row. Going down, top.removeView does the same.
     */
    private void setSecondAtTop(boolean top) {
        if (top) {
            if (second != this.top.getChildAt(1)) {
                bottom.removeAllViews();
                bottom.addView(third, 0);
                bottom.addView(fourthLayout, 1);
                this.top.addView(second, 1);
            }
        } else {
            if (second != bottom.getChildAt(0)) {
                this.top.removeView(second);
                bottom.removeAllViews();
                bottom.addView(second, 0);
                bottom.addView(third, 1);
                bottom.addView(fourthLayout, 2);
            }
        }
    }

    /**
     * Get views.
     *
     * @return views for binding images.
     */
    public ImageView getFirst() {
        return first;
    }

    /**
     * Get views.
     *
     * @return views for binding images.
     */
    public ImageView getFourth() {
        return fourth;
    }

    /**
     * Get views.
     *
     * @return views for binding images.
     */
    public ImageView getSecond() {
        return second;
    }

    /**
     * Get views.
     *
     * @return views for binding images.
     */
    public ImageView getThird() {
        return third;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Passing the width spec as the height spec makes the grid as tall as it is wide.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    /**
     * Set layout params depend on images count.
     *
     * @param count Images count.
     */
    public void setImagesCount(int count) {
        // Every call resets all four images, so images bound before this call are lost.
        first.setImageDrawable(placeholder);
        second.setImageDrawable(placeholder);
        third.setImageDrawable(placeholder);
        fourth.setImageDrawable(placeholder);

        // Zero hides the whole grid but still puts second back in the top row, so the next nonzero
        // count starts from the usual tree.
        if (count == 0) {
            setVisibility(GONE);
            setSecondAtTop(true);
        } else if (count == 1) {
            setVisibility(VISIBLE);
            setSecondAtTop(true);

            top.setVisibility(VISIBLE);
            bottom.setVisibility(GONE);

            first.setVisibility(VISIBLE);
            second.setVisibility(GONE);
            third.setVisibility(GONE);
            fourthLayout.setVisibility(GONE);

            // One image: the top row is squared and fills the grid, and first is squared to fill
            // it.
            top.setSquared(true);
            top.setLayoutParams(full);

            first.setSquared(true);
            first.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        } else if (count == 2) {
            setVisibility(VISIBLE);
            setSecondAtTop(true);

            top.setVisibility(VISIBLE);
            bottom.setVisibility(GONE);

            first.setVisibility(VISIBLE);
            second.setVisibility(VISIBLE);
            third.setVisibility(GONE);
            fourthLayout.setVisibility(GONE);

            // Two images: the top row stays squared while first and second each take half its
            // width. The separator is a right margin on first, and both cells keep the full square
            // height.
            top.setSquared(true);
            top.setLayoutParams(full);

            first.setSquared(false);
            first.setLayoutParams(new LayoutParams(0, LayoutParams.MATCH_PARENT) {{
                this.weight = 1;
                this.rightMargin = separator;
            }});
            second.setSquared(false);
            second.setLayoutParams(new LayoutParams(0, LayoutParams.MATCH_PARENT) {{
                this.weight = 1;
            }});
        } else if (count == 3) {
            setVisibility(VISIBLE);
            // Three images: second drops to the bottom row beside third. The top row with only
            // first and the bottom row both have weight 1, so they share the height roughly
            // equally.
            setSecondAtTop(false);

            top.setVisibility(VISIBLE);
            bottom.setVisibility(VISIBLE);

            first.setVisibility(VISIBLE);
            second.setVisibility(VISIBLE);
            third.setVisibility(VISIBLE);
            fourthLayout.setVisibility(GONE);

            // Squared is cleared so the row height comes from its weight instead of its width.
            top.setSquared(false);
            top.setLayoutParams(height_weight);

            first.setSquared(false);
            first.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

            // second is squared so its height follows its half-row width.
            second.setSquared(true);
            second.setLayoutParams(new LayoutParams(0, LayoutParams.MATCH_PARENT) {{
                this.weight = 1;
            }});
            third.setLayoutParams(new LayoutParams(0, LayoutParams.MATCH_PARENT) {{
                this.weight = 1;
                this.leftMargin = separator;
            }});
        } else {
            // Any count other than 0 to 3 lands here, including negatives; they get the four-cell
            // layout with the counter hidden.
            setVisibility(VISIBLE);
            setSecondAtTop(false);

            top.setVisibility(VISIBLE);
            bottom.setVisibility(VISIBLE);

            first.setVisibility(VISIBLE);
            second.setVisibility(VISIBLE);
            third.setVisibility(VISIBLE);
            fourthLayout.setVisibility(VISIBLE);

            top.setSquared(false);
            top.setLayoutParams(height_weight_third);

            first.setSquared(false);
            first.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

            second.setSquared(true);
            second.setLayoutParams(new LayoutParams(0, LayoutParams.MATCH_PARENT) {{
                this.weight = 1;
            }});
            // Margins on both sides of third separate the three cells of the bottom row.
            third.setLayoutParams(new LayoutParams(0, LayoutParams.MATCH_PARENT) {{
                this.weight = 1;
                this.leftMargin = separator;
                this.rightMargin = separator;
            }});
            fourthLayout.setLayoutParams(new LayoutParams(0, LayoutParams.MATCH_PARENT) {{
                this.weight = 1;
            }});

            // The counter shows how many images do not fit. For example, 7 images shows "+3" over
            // the fourth cell.
            if (count > 4) {
                fourthText.setVisibility(VISIBLE);
                fourthText.setText("+" + (count - 4));
            } else {
                fourthText.setVisibility(GONE);
                fourthText.setText("");
            }
        }
    }

    /**
     * This nested class shadows the package's top-level SquaredImageView inside GridPhotos. When
     * squared is set, the height spec is replaced by the width spec so the view's height follows
     * its width.
     */
    private class SquaredImageView extends ImageView {

        private boolean squared;

        public SquaredImageView(Context context) {
            super(context);
        }

        public SquaredImageView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public SquaredImageView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        }

        private void setSquared(boolean squared) {
            this.squared = squared;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, squared ? widthMeasureSpec : heightMeasureSpec);
        }
    }

    /**
     * When squared is set, this row is measured with its width spec as height, giving a square
     * row. When it is cleared, its weight-based height stands.
     */
    private class SquaredLinearLayout extends LinearLayout {

        private boolean squared;

        public SquaredLinearLayout(Context context) {
            super(context);
        }

        public SquaredLinearLayout(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public SquaredLinearLayout(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        }

        private void setSquared(boolean squared) {
            this.squared = squared;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, squared ? widthMeasureSpec : heightMeasureSpec);
        }
    }

    /**
     * With no flag, this cell is always measured square from its width spec.
     */
    private class SquaredRelativeLayout extends RelativeLayout {

        public SquaredRelativeLayout(Context context) {
            super(context);
        }

        public SquaredRelativeLayout(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public SquaredRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        }
    }
}
