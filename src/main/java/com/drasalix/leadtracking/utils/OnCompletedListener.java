/*
 * Single-method callback that takes no arguments and returns nothing, used to signal that work has
 * finished.
 */
package com.drasalix.leadtracking.utils;

public interface OnCompletedListener {

    void onCompleted();
}
