/*
 * Receives the start and end of a fragment's transition animation.
 */
package com.drasalix.LoyaltyCards.fragments;

/**
 * Callback for animation
 */
public interface IFragmentAnimationCallback {
    void onAnimationEnded();
    void onAnimationStarted();
}
