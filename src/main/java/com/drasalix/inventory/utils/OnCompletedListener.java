/*
 * Single-method callback with no arguments and no result.
 */
package com.drasalix.inventory.utils;

public interface OnCompletedListener {
    void onCompleted();
}
