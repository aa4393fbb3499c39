/*
 * Holder for one sheet's title, row count and column count. It has no setters or constructor, so
 * its fields stay null unless reflection fills them, for example a JSON parser.
 */
package com.drasalix.inventory.model.sheets;

/**
 * Information about sheet.
 */
public class SheetData {

    private String columnCount;
    private Integer rowsCount;
    private String title;

    public String getColumnCount() {
        return columnCount;
    }

    public Integer getRowsCount() {
        return rowsCount;
    }

    public String getTitle() {
        return title;
    }
}
