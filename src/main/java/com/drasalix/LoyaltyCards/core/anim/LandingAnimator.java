/*
 * Animates added rows from 1.5 times their size and fully transparent down to normal size and full
 * opacity, and animates removed rows the opposite way. Both use the interpolator given to the
 * constructor.
 */
package com.drasalix.LoyaltyCards.core.anim;

import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.animation.Interpolator;

/**
 * Items land: they come in from a larger scale while fading in, and leave the same way.
 */
public class LandingAnimator extends BaseItemAnimator {

    /**
     * A row 100 pixels wide starts or ends at 150 pixels wide, scaled about the view's pivot.
     */
    private static final float LANDING_SCALE = 1.5f;

    public LandingAnimator(Interpolator interpolator) {
        this.mInterpolator = interpolator;
    }

    @Override
    protected void preAnimateAddImpl(RecyclerView.ViewHolder holder) {
        // The start state is set when the add is queued, so the row stays invisible until
        // runPendingAnimations starts its landing.
        ViewCompat.setAlpha(holder.itemView, 0.0f);
        ViewCompat.setScaleX(holder.itemView, LANDING_SCALE);
        ViewCompat.setScaleY(holder.itemView, LANDING_SCALE);
    }

    @Override
    protected void animateAddImpl(RecyclerView.ViewHolder holder) {
        // The duration is the animator's add duration. The listener reports the start and end of
        // the add to the RecyclerView.
        ViewCompat.animate(holder.itemView)
                .alpha(1.0f)
                .scaleX(1.0f)
                .scaleY(1.0f)
                .setDuration(getAddDuration())
                .setInterpolator(mInterpolator)
                .setListener(new DefaultAddVpaListener(holder))
                .setStartDelay(getAddDelay(holder))
                .start();
    }

    @Override
    protected void animateRemoveImpl(RecyclerView.ViewHolder holder) {
        ViewCompat.animate(holder.itemView)
                .alpha(0.0f)
                .scaleX(LANDING_SCALE)
                .scaleY(LANDING_SCALE)
                .setDuration(getRemoveDuration())
                .setInterpolator(mInterpolator)
                .setListener(new DefaultRemoveVpaListener(holder))
                .setStartDelay(getRemoveDelay(holder))
                .start();
    }
}
