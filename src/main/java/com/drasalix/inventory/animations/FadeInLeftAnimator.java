package com.drasalix.inventory.animations;

import android.support.v4.view.ag;
import android.support.v7.widget.RecyclerView;
import android.view.animation.Interpolator;

public class FadeInLeftAnimator extends BaseItemAnimator {

    public FadeInLeftAnimator(Interpolator interpolator) {
        mInterpolator = interpolator;
    }

    @Override
    protected void animateRemoveImpl(final RecyclerView.ViewHolder holder) {
        ag.r(holder.itemView)
                .b(-holder.itemView.getRootView().getWidth() * 0.25f)
                .a(0f)
                .a(getRemoveDuration())
                .a(mInterpolator)
                .a(new DefaultRemoveVpaListener(holder))
                .b(getRemoveDelay(holder))
                .c();

    }

    @Override
    protected void animateAddImpl(final RecyclerView.ViewHolder holder) {
        ag.r(holder.itemView)
                .b(0f)
                .a(1f)
                .a(getAddDuration())
                .a(mInterpolator)
                .a(new DefaultAddVpaListener(holder))
                .b(getAddDelay(holder))
                .c();
    }

    @Override
    protected void preAnimateAddImpl(RecyclerView.ViewHolder holder) {
        ag.a(holder.itemView, -holder.itemView.getRootView().getWidth() * 0.25f);
        ag.c(holder.itemView, 0f);
    }
}
