/*
 * Wrapper that puts one DeleteDimension under the deleteDimension property of a request.
 */
package com.drasalix.leadtracking.model.deleted;

public class DeletedRequest {

    private DeleteDimension deleteDimension;

    public DeleteDimension getDeleteDimension() {
        return deleteDimension;
    }

    public void setDeleteDimension(DeleteDimension deleteDimension) {
        this.deleteDimension = deleteDimension;
    }
}
