/*
 * Does nothing on either animation event, so a subclass can override just the event it needs.
 */
package com.drasalix.LoyaltyCards.fragments;

/**
 * Listener for animation
 */
public class SimpleFragmentAnimationListener implements IFragmentAnimationCallback {
    @Override
    public void onAnimationEnded() {
    }

    @Override
    public void onAnimationStarted() {
    }
}
