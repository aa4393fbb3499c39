/*
 * Container for a list of DeletedRequest objects, so that several deletions travel together in one
 * request.
 */
package com.drasalix.leadtracking.model.deleted;

import java.util.List;

public class DeleteContainer {

    private List<DeletedRequest> deleteRequests;

    public List<DeletedRequest> getDeleteRequests() {
        return deleteRequests;
    }

    public void setDeleteRequests(List<DeletedRequest> deleteRequests) {
        this.deleteRequests = deleteRequests;
    }
}
