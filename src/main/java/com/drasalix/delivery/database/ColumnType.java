/*
 * Tells whether a column holds text or numeric values.
 */
package com.drasalix.delivery.database;

public enum ColumnType {

    TEXT, NUMBER
}
