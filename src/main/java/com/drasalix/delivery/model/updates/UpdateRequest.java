/*
 * Wraps a single UpdateCells as the one update a request carries; it stays null until
 * setUpdateCells runs.
 */
package com.drasalix.delivery.model.updates;

public class UpdateRequest 
{
    private UpdateCells updateCells;

    public UpdateCells getUpdateCells() 
    {
        return updateCells;
    }

    public void setUpdateCells(UpdateCells updateCells)
    {
        this.updateCells = updateCells;
    }
}
