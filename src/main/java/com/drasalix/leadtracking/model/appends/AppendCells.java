/*
 * Holds one append-cells request: the target sheet id, the rows to append and a field mask.
 * AppendRequest wraps one instance, and each Rows entry carries that row's cell values.
 */
package com.drasalix.leadtracking.model.appends;

import com.drasalix.leadtracking.model.updates.Rows;

import java.util.List;

public class AppendCells {

    private String fields = "*"; // * - ALL FIELDS
    /**
     * The sheet id is a String here, while Range in the deleted package uses an Integer.
     */
    private String sheetId;
    /**
     * Each Rows entry becomes one appended row, and the rows keep the list order.
     */
    private List<Rows> rows;

    public String getFields() {
        return fields;
    }

    public List<Rows> getRows() {
        return rows;
    }

    public String getSheetId() {
        return sheetId;
    }

    public void setFields(String fields) {
        this.fields = fields;
    }

    public void setRows(List<Rows> rows) {
        this.rows = rows;
    }

    public void setSheetId(String sheetId) {
        this.sheetId = sheetId;
    }

    /**
     * Anchor made of a sheet id, a row index and a column index. All three stay null until they
     * are set.
     */
    public static class Start {

        private String sheetId;
        private Integer rowIndex;
        private Integer columnIndex;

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
