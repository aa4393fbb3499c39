/*
 * Animates RecyclerView items so they slide in from the left while fading in, and slide out to the
 * left while fading out, using the interpolator passed to the constructor. Before an add,
 * preAnimateAddImpl shifts the view left and makes it transparent, and animateAddImpl then returns
 * it to zero offset and full opacity. Durations, delays and end listeners come from
 * BaseItemAnimator.
 */
package com.drasalix.delivery.animations;

import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.animation.Interpolator;

public class FadeInLeftAnimator extends BaseItemAnimator {


    public FadeInLeftAnimator( Interpolator interpolator ) {
        mInterpolator = interpolator;
    }

    @Override
    protected void animateRemoveImpl( final RecyclerView.ViewHolder holder ) {
        ViewCompat.animate( holder.itemView )
                .translationX( -holder.itemView.getRootView().getWidth() * 0.25f )
                .alpha( 0f )
                .setDuration( getRemoveDuration() )
                .setInterpolator( mInterpolator )
                .setListener( new DefaultRemoveVpaListener( holder ) )
                .setStartDelay( getRemoveDelay( holder ) )
                .start();
    }

    @Override
    protected void animateAddImpl( final RecyclerView.ViewHolder holder ) {
        ViewCompat.animate( holder.itemView )
                .translationX( 0f )
                .alpha( 1f )
                .setDuration( getAddDuration() )
                .setInterpolator( mInterpolator )
                .setListener( new DefaultAddVpaListener( holder ) )
                .setStartDelay( getAddDelay( holder ) )
                .start();
    }

    @Override
    protected void preAnimateAddImpl( RecyclerView.ViewHolder holder ) {
        ViewCompat.setTranslationX( holder.itemView, -holder.itemView.getRootView().getWidth() * 0.25f );
        ViewCompat.setAlpha( holder.itemView, 0f );
    }
}
