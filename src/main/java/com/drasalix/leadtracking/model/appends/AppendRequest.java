/*
 * Wrapper that puts one AppendCells under the appendCells property of a request.
 */
package com.drasalix.leadtracking.model.appends;

public class AppendRequest {

    private AppendCells appendCells;

    public AppendCells getAppendCells() {
        return appendCells;
    }

    public void setAppendCells(AppendCells appendCells) {
        this.appendCells = appendCells;
    }
}
