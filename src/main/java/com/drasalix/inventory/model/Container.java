/*
 * Mutable bean describing one spreadsheet, identified by a document token and sheet title. Each
 * field is a nullable wrapper or String with a plain getter and setter and no checks.
 */
package com.drasalix.inventory.model;

/**
 * This class is used to save information about each spreadsheet.
 */
public class Container {
    /**
     * No default is assigned, so this and the other Integer fields read as null until their setter
     * is called.
     */
    private Integer dateFormat;
    private String documentToken;
    private Integer loaded;
    private Integer rowsCount;
    private String sheetTitle;

    public Integer getDateFormat() {
        return dateFormat;
    }

    public String getDocumentToken() {
        return documentToken;
    }

    public Integer getLoaded() {
        return loaded;
    }

    public Integer getRowsCount() {
        return rowsCount;
    }

    public String getSheetTitle() {
        return sheetTitle;
    }

    public void setDateFormat(Integer dateFormat) {
        this.dateFormat = dateFormat;
    }

    public void setDocumentToken(String documentToken) {
        this.documentToken = documentToken;
    }

    public void setLoaded(Integer loaded) {
        this.loaded = loaded;
    }

    public void setRowsCount(Integer rowsCount) {
        this.rowsCount = rowsCount;
    }

    public void setSheetTitle(String sheetTitle) {
        this.sheetTitle = sheetTitle;
    }
}
