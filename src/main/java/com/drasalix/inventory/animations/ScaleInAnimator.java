package com.drasalix.inventory.animations;

import android.support.v4.view.ag;
import android.support.v7.widget.RecyclerView;
import android.view.animation.Interpolator;

public class ScaleInAnimator extends BaseItemAnimator {

    public ScaleInAnimator(Interpolator interpolator) {
        mInterpolator = interpolator;
    }

    @Override
    protected void animateRemoveImpl(final RecyclerView.ViewHolder holder) {
        ag.r(holder.itemView)
                .d(0f)
                .e(0f)
                .a(getRemoveDuration())
                .a(mInterpolator)
                .a(new DefaultRemoveVpaListener(holder))
                .b(getRemoveDelay(holder))
                .c();

    }

    @Override
    protected void animateAddImpl(final RecyclerView.ViewHolder holder) {
        ag.r(holder.itemView)
                .d(1f)
                .e(1f)
                .a(getAddDuration())
                .a(mInterpolator)
                .a(new DefaultAddVpaListener(holder))
                .b(getAddDelay(holder))
                .c();
    }

    @Override
    protected void preAnimateAddImpl(RecyclerView.ViewHolder holder) {
        ag.g(holder.itemView, 0f);
        ag.h(holder.itemView, 0f);
    }
}
