/*
 * Lifecycle states a card can report, from not started through completed, cancelled or overdue.
 */
package com.drasalix.LoyaltyCards.model;

public enum CardStatus {
    COMPLETED, CANCEL_BY_USER, OVERDUE, NO_STARTED, IN_PROGRESS
}
