package com.drasalix.romanblack.SkCataloguePlugin.utils;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;

/**
 * Shift animation.
 */
public class CommonAnimator extends Animation {

    /**
     * Both views must sit in a FrameLayout, because their layout params are cast to
     * FrameLayout.LayoutParams on every frame.
     */
    private View filterView;
    private View gridView;
    private int startLeftMarginFilter;
    private int startLeftMarginGrid;
    private int endLeftMarginFilter;
    private int endLeftMarginGrid;
    private float density;

    /**
     * Constructor.
     *
     * @param filterView View with list filter.
     * @param gridView View with list content.
     * @param density Current display density.
     * @param startLeftMarginFilter Start left offset of the filter view.
     * @param endLeftMarginFilter End left offset of the filter view.
     * @param startLeftMarginGrid Start left offset of the grid view.
     * @param endLeftMarginGrid  End left offset of the grid view.
     */
    public CommonAnimator(View filterView, View gridView,
            float density, int startLeftMarginFilter,
            int endLeftMarginFilter, int startLeftMarginGrid,
            int endLeftMarginGrid){
        super();
        this.startLeftMarginFilter = startLeftMarginFilter;
        this.endLeftMarginFilter = endLeftMarginFilter;
        this.startLeftMarginGrid = startLeftMarginGrid;
        this.endLeftMarginGrid = endLeftMarginGrid;
        this.density = density;
        this.filterView = filterView;
        this.gridView = gridView;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);

        // The margin moves linearly in dp, then is scaled to pixels, truncating each time. Start
        // 0, end 200, time 0.5 and density 2 give 100 dp, so a 200 px margin.
        int leftMarginFilter = (int)(startLeftMarginFilter + (endLeftMarginFilter - startLeftMarginFilter) * interpolatedTime);
        ((FrameLayout.LayoutParams)filterView.getLayoutParams()).setMargins((int)(leftMarginFilter * density), 0, 0, 0);
        // Changing the params does not move the view, so a layout pass is requested on every
        // frame.
        filterView.requestLayout();

        // setMargins also sets the top, right and bottom margins to zero.
        int leftMarginGrid = (int)(startLeftMarginGrid + (endLeftMarginGrid - startLeftMarginGrid) * interpolatedTime);
        ((FrameLayout.LayoutParams)gridView.getLayoutParams()).setMargins((int)(leftMarginGrid * density), 0, 0, 0);
        gridView.requestLayout();
    }
}
