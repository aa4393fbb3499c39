/*
 * Read-only holder of a sheet's title, its row count as an Integer, and its column count kept as
 * text.
 */
package com.drasalix.quotecalculator.model.sheets;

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
