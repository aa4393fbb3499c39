/*
 * Wraps a list of AppendRequest objects in one requests field, stored and returned as given.
 */
package com.drasalix.leadtracking.model.appends;

import java.util.List;

public class AppendContainer {
    private List<AppendRequest> requests;

    public List<AppendRequest> getRequests() {
        return requests;
    }

    public void setRequests(List<AppendRequest> requests) {
        this.requests = requests;
    }
}
