/*
 * Animates RecyclerView items: added items start a quarter of the root view's width to the left
 * and fully transparent, then slide into place while fading in, and removed items slide back to
 * that offset while fading out. The hooks override BaseItemAnimator, which supplies the durations,
 * per-holder delays and listener classes used here, and preAnimateAddImpl must set the starting
 * state before animateAddImpl runs.
 */
package com.drasalix.quotecalculator.animations;

import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.animation.Interpolator;

/**
 * This class is for RecyclerView element create and delete animation
 */
public class FadeInLeftAnimator extends BaseItemAnimator
{

    public FadeInLeftAnimator(Interpolator mInterpolator)
    {
        this.mInterpolator = mInterpolator;
    }

    @Override protected void animateAddImpl(RecyclerView.ViewHolder holder)
    {
        ViewCompat.animate(holder.itemView)
                .translationX(0.0f)
                .alpha(1.0f)
                .setDuration(getAddDuration())
                .setInterpolator(mInterpolator)
                .setListener(new DefaultAddVpaListener(holder))
                .setStartDelay(getAddDelay(holder))
                .start();
    }

    @Override protected void animateRemoveImpl(RecyclerView.ViewHolder holder)
    {
        ViewCompat.animate(holder.itemView)
                .translationX(-holder.itemView.getRootView().getWidth() * 0.25f)
                .alpha(0.0f)
                .setDuration(getRemoveDuration())
                .setInterpolator(mInterpolator)
                .setListener(new DefaultRemoveVpaListener(holder))
                .setStartDelay(getRemoveDelay(holder))
                .start();
    }

    @Override
    protected void preAnimateAddImpl(RecyclerView.ViewHolder holder) {
        // Example: with a 1080-pixel-wide root view the item starts at -270 px, the same offset
        // removal animates to.
        ViewCompat.setTranslationX(holder.itemView, -holder.itemView.getRootView().getWidth() * 0.25f);
        ViewCompat.setAlpha(holder.itemView, 0.0f);
    }
}
