/*
 * Storage kinds for spreadsheet columns, used by the Columns enum.
 */
package com.drasalix.leadtracking.database;

public enum ColumnType {
    TEXT, NUMBER, DATE, NULL
}
