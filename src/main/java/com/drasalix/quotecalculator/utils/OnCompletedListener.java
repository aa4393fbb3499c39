/*
 * Single-method callback interface; onCompleted takes no arguments and returns nothing.
 */
package com.drasalix.quotecalculator.utils;

public interface OnCompletedListener {
    void onCompleted();
}
