/*
 * Base holder for animated rows. Subclasses must supply add and remove animations on the given
 * animator.
 */
package com.drasalix.quotecalculator.animations;

import android.support.v4.view.ViewPropertyAnimatorCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class AnimateViewHolder extends RecyclerView.ViewHolder {

    public AnimateViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Empty hook, overridable to set a row's starting state before its add animation.
     */
    public void preAnimateAddImpl() {
    }

    public abstract void animateAddImpl(ViewPropertyAnimatorCompat animation);

    public void preAnimateRemoveImpl() {
    }

    public abstract void animateRemoveImpl(ViewPropertyAnimatorCompat animation);
}
