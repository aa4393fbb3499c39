/*
 * Wrapper that puts one UpdateCells under the updateCells property of a request.
 */
package com.drasalix.leadtracking.model.updates;

public class UpdateRequest {

    private UpdateCells updateCells;

    public UpdateCells getUpdateCells() {
        return updateCells;
    }

    public void setUpdateCells(UpdateCells updateCells) {
        this.updateCells = updateCells;
    }
}
