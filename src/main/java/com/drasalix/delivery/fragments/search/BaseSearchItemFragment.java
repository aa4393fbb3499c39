package com.drasalix.delivery.fragments.search;

import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.animation.Animation;

import com.drasalix.delivery.model.SpreadsheetItem;
import com.drasalix.delivery.utils.DeliveryConstants;

import java.util.List;

/**
 * A search tab's content.
 */
public abstract class BaseSearchItemFragment extends Fragment {

    protected ApplyFilterListener listener;
    protected List<SpreadsheetItem> items;
    private long animationEnd;

    public void setListener(ApplyFilterListener listener) {
        this.listener = listener;
    }

    public void setItems(List<SpreadsheetItem> items) {
        this.items = items;
    }

    /**
     * Clears the entered values when the tab is left.
     */
    public abstract void clearData();

    /**
     * Shows the tab with no values, and so no filter.
     */
    public abstract void onShow();

    /**
     * @return false while the tab's enter or exit animation runs.
     */
    public boolean isAnimationEnd() {
        return SystemClock.uptimeMillis() >= animationEnd;
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        if (nextAnim != 0) {
            animationEnd = SystemClock.uptimeMillis() + DeliveryConstants.ANIMATION_DURATION;
        }
        return super.onCreateAnimation(transit, enter, nextAnim);
    }
}
