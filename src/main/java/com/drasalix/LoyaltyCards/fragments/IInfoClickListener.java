package com.drasalix.LoyaltyCards.fragments;

/**
 * listener for info item clicking
 */
public interface IInfoClickListener {
    /**
     * Clicks on the detail screen's info and share areas.
     */
    void onInfoClick();
    void onShareClick();
}
