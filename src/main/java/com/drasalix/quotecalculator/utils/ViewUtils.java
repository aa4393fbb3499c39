package com.drasalix.quotecalculator.utils;

import android.app.Activity;
import android.graphics.Rect;

public class ViewUtils {

    /**
     * @return screen Y of the plugin's content: status bar, top bar and the ad banner when shown.
     */
    public static int calculateIbaOffset(Activity activity, int topBarHeight, boolean hasAdView) {
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int adHeight = hasAdView ? Math.round(50 * activity.getResources().getDisplayMetrics().density) : 0;
        return frame.top + topBarHeight + adHeight;
    }
}
