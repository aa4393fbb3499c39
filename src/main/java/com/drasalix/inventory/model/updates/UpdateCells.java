/*
 * Describes one cell-update operation. start gives the sheet id and the row and column index where
 * writing begins, rows carries the values, and fields names the cell property written.
 */
package com.drasalix.inventory.model.updates;

public class UpdateCells {

    /**
     * The default matches the userEnteredValue property that each EnteredValue in rows carries.
     */
    private String fields = "userEnteredValue";
    private Rows rows;
    private Start start;

    public String getFields() {
        return fields;
    }

    public Rows getRows() {
        return rows;
    }

    public Start getStart() {
        return start;
    }

    public void setFields(String fields) {
        this.fields = fields;
    }

    public void setRows(Rows rows) {
        this.rows = rows;
    }

    public void setStart(Start start) {
        this.start = start;
    }

    /**
     * All three fields stay null until their setters are called. sheetId is a String, while both
     * indexes are Integer.
     */
    public static class Start {

        private Integer columnIndex;
        private Integer rowIndex;
        private String sheetId;

        public Integer getColumnIndex() {
            return columnIndex;
        }

        public Integer getRowIndex() {
            return rowIndex;
        }

        public String getSheetId() {
            return sheetId;
        }

        public void setColumnIndex(Integer columnIndex) {
            this.columnIndex = columnIndex;
        }

        public void setRowIndex(Integer rowIndex) {
            this.rowIndex = rowIndex;
        }

        public void setSheetId(String sheetId) {
            this.sheetId = sheetId;
        }
    }
}
