/*
 * Lists the item columns, each with an id, a database column name and a value type; NULL is an
 * empty placeholder.
 */
package com.drasalix.delivery.database;

public enum Columns {

    /**
     * Each id equals the constant's ordinal, which DBHelper.parseUpdate relies on when it maps a
     * stored id back through Columns.values(); reordering or renumbering breaks saved updates.
     */
    NULL(0, "", ColumnType.TEXT),
    PLACE(1, "PLACE", ColumnType.TEXT),
    CONTACT(2, "CONTACT", ColumnType.TEXT),
    ADDRESS(3, "ADDRESS", ColumnType.TEXT),
    ADDRESS_LOWER(4, "ADDRESS_LOWER", ColumnType.TEXT),
    PHONE(5, "PHONE", ColumnType.TEXT),
    COMMENT(6, "COMMENT", ColumnType.TEXT),
    COMMENT_LOWER(7, "COMMENT_LOWER", ColumnType.TEXT),
    DELIVERED_TIME(8, "DELIVERED_TIME", ColumnType.NUMBER),
    STATUS(9, "STATUS", ColumnType.NUMBER),
    COURIER(10, "COURIER", ColumnType.TEXT);

    private Integer columnId;
    private String columnName;
    private ColumnType columnType;

    Columns(Integer columnId, String columnName, ColumnType columnType) {
        this.columnId = columnId;
        this.columnName = columnName;
        this.columnType = columnType;
    }

    public Integer getColumnId() {
        return columnId;
    }

    public String getColumnName() {
        return columnName;
    }

    public ColumnType getColumnType() {
        return columnType;
    }
}
