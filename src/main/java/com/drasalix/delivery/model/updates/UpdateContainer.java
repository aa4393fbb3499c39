/*
 * Wraps a list of UpdateRequest objects, read and replaced whole through getter and setter.
 */
package com.drasalix.delivery.model.updates;

import java.util.List;

public class UpdateContainer {
    private List<UpdateRequest> requests;

    public List<UpdateRequest> getRequests() {
        return requests;
    }

    public void setRequests(List<UpdateRequest> requests) {
        this.requests = requests;
    }
}
