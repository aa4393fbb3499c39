/*
 * Maps logical item fields to their database column names; DATE maps to DATE_CHECKED rather than
 * to its own name.
 */
package com.drasalix.inventory.database;

/**
 * Database column names
 */
public enum Columns {
    NAME("NAME"),
    DATE("DATE_CHECKED"),
    CATEGORY("CATEGORY"),
    BARCODE("BARCODE");

    private String columnName;

    Columns(String columnName) {
        this.columnName = columnName;
    }

    public String getColumnName() {
        return columnName;
    }
}
