/*
 * Maps each editable lead field to an id, a database column name and a ColumnType. Each id equals
 * the constant's ordinal, and DBHelper.parseUpdate turns stored ids back into constants through
 * Columns.values(), so the order must not change and new constants must keep that match. Names
 * other than NULL's empty one match the columns DBHelper.fill writes.
 */
package com.drasalix.leadtracking.database;

/**
 * All columns with type.
 */
public enum Columns {
    NULL ( 0, "", ColumnType.TEXT ),
    NAME ( 1, "NAME", ColumnType.TEXT ),
    CONTACT ( 2, "CONTACT", ColumnType.TEXT ),
    TYPE ( 3, "LEAD_TYPE", ColumnType.TEXT ),
    PHONE ( 4, "PHONE", ColumnType.TEXT ),
    EMAIL ( 5, "EMAIL", ColumnType.TEXT ),
    SOURCE ( 6, "SOURCE_TYPE", ColumnType.TEXT ),
    COUNTRY ( 7, "COUNTRY", ColumnType.TEXT ),
    OPPORTUNITY ( 8, "OPPORTUNITY", ColumnType.NUMBER ),
    FORECAST ( 9, "FORECAST", ColumnType.NUMBER ),
    TIME ( 10, "DATE", ColumnType.DATE ),
    COLOR_HEX ( 11, "COLOR_HEX", ColumnType.TEXT ),
    COLOR_INT ( 12, "COLOR", ColumnType.NULL );

    private Integer columnId;
    private String columnName;
    private ColumnType columnType;

    Columns ( Integer columnId, String columnName, ColumnType columnType ) {
        this.columnId = columnId;
        this.columnName = columnName;
        this.columnType = columnType;
    }

    public Integer getColumnId () {
        return columnId;
    }

    public String getColumnName () {
        return columnName;
    }

    public ColumnType getColumnType () {
        return columnType;
    }

}
