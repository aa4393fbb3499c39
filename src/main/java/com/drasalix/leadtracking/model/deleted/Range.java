/*
 * Describes a slice of one sheet by its sheet id, a dimension name and start and end indexes.
 */
package com.drasalix.leadtracking.model.deleted;

public class Range {

    private Integer sheetId;
    /**
     * Defaults to ROWS, so a caller addressing rows only sets sheetId and the two indexes. Those
     * stay null until set.
     */
    private String dimension = "ROWS";
    private Integer startIndex;
    private Integer endIndex;

    public String getDimension() {
        return dimension;
    }

    public Integer getEndIndex() {
        return endIndex;
    }

    public Integer getSheetId() {
        return sheetId;
    }

    public Integer getStartIndex() {
        return startIndex;
    }

    public void setDimension(String dimension) {
        this.dimension = dimension;
    }

    public void setEndIndex(Integer endIndex) {
        this.endIndex = endIndex;
    }

    public void setSheetId(Integer sheetId) {
        this.sheetId = sheetId;
    }

    public void setStartIndex(Integer startIndex) {
        this.startIndex = startIndex;
    }
}
