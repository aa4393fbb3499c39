package com.peldelin.sdk.android.animations;

import android.view.animation.Animation;

/**
 * Stand-in for the host SDK's no-op view Animation listener; callers override what they need.
 */
public class SimpleAnimationListener implements Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
