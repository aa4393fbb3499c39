/*
 * Wraps a single UpdateCells operation as one request object.
 */
package com.drasalix.inventory.model.updates;

public class UpdateRequest {

    private UpdateCells updateCells;

    public UpdateCells getUpdateCells() {
        return updateCells;
    }

    public void setUpdateCells(UpdateCells updateCells) {
        this.updateCells = updateCells;
    }
}
