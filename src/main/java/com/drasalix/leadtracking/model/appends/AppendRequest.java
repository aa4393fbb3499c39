package com.drasalix.leadtracking.model.appends;

public class AppendRequest {

    private AppendCells appendCells;

    public AppendCells getUpdateCells() {
        return appendCells;
    }

    public void setUpdateCells(AppendCells appendCells) {
        this.appendCells = appendCells;
    }
}
