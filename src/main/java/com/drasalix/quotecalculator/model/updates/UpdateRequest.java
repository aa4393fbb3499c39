/*
 * Wraps a single UpdateCells instance; the field stays null until setUpdateCells is called.
 */
package com.drasalix.quotecalculator.model.updates;

public class UpdateRequest {

  private UpdateCells updateCells;

  public UpdateRequest() {
  }

  public UpdateCells getUpdateCells() {
    return updateCells;
  }

  public void setUpdateCells(UpdateCells updateCells) {
    this.updateCells = updateCells;
  }
}
