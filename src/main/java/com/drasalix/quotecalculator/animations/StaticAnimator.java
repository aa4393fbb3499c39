package com.drasalix.quotecalculator.animations;

import android.os.Build;
import android.view.View;

/**
 * This class has several methods for Animation Objects
 */
public abstract class StaticAnimator
{

    /**
     * Method for animating objects
     * @param view  - object view to animate
     * @param duration  - animation duration
     */
    public static void showFromBottom(View view, int duration)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1)
        {
            float screenHeight = view.getResources().getDisplayMetrics().heightPixels;
            float startY = view.getY();
            view.setY(screenHeight);
            view.setVisibility(View.VISIBLE);
            view.animate().y(startY).setDuration(duration);
        }
        else
        {
        	view.setVisibility(View.VISIBLE);
        }
    }
}
