/*
 * Holds four values of one document record, namely a sheet title, a document token, a row count
 * and a loaded count, through plain getters and setters with no checks, so each field stays null
 * until its setter is called.
 */
package com.drasalix.leadtracking.model;

/**
 * Represents container with document information.
 */
public class Container {
    private String sheetTitle;
    private String documentToken;
    private Integer rowsCount;
    private Integer loaded;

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
