/*
 * Plain mutable holder for a document token, a sheet title and two counters, loaded and rowsCount.
 * It carries no logic, and every field starts null until its setter runs.
 */
package com.drasalix.delivery.model;

public class Container 
{
    private String documentToken;
    /**
     * Boxed like rowsCount, so code that unboxes it must check for null first.
     */
    private Integer loaded;
    private Integer rowsCount;
    private String sheetTitle;

    public Container() 
    {
    }

    public String getDocumentToken() 
    {
        return documentToken;
    }

    public Integer getLoaded() 
    {
        return loaded;
    }

    public Integer getRowsCount() 
    {
        return rowsCount;
    }

    public String getSheetTitle() 
    {
        return sheetTitle;
    }

    public void setDocumentToken(String documentToken) 
    {
        this.documentToken = documentToken;
    }

    public void setLoaded(Integer loaded) 
    {
        this.loaded = loaded;
    }

    public void setRowsCount(Integer rowsCount) 
    {
        this.rowsCount = rowsCount;
    }

    public void setSheetTitle(String sheetTitle) 
    {
        this.sheetTitle = sheetTitle;
    }
}
