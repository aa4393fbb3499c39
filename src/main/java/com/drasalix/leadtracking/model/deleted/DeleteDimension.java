/*
 * Carries one Range, set through setRange; no getter is declared.
 */
package com.drasalix.leadtracking.model.deleted;

public class DeleteDimension {
    private Range range;

    public void setRange(Range range) {
        this.range = range;
    }
}
