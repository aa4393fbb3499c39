package com.drasalix.LoyaltyCards;

/**
 * Told by the card screen when a cell of the shown card has been stamped.
 */
public interface ItemAddedListener {
    void onItemAdded(int position);
}
