/*
 * Holds a sheet's column count (as text), row count and title. With no setters, these fields can
 * only be filled by reflection, such as Gson uses.
 */
package com.drasalix.delivery.model.sheets;

public class SheetData 
{
    private String columnCount;
    private Integer rowsCount;
    private String title;

    public SheetData() 
    {
    }

    public String getColumnCount() 
    {
        return columnCount;
    }

    public Integer getRowsCount() 
    {
        return rowsCount;
    }

    public String getTitle() 
    {
        return title;
    }
}
