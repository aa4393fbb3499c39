/*
 * One cell update made of three parts: a start position (sheet id, row index and column index),
 * the rows of values to write from there, and a fields string naming the cell field to set.
 * UpdateRequest wraps one instance.
 */
package com.drasalix.delivery.model.updates;

public class UpdateCells 
{
    /**
     * Defaults to userEnteredValue, matching the field name in Rows.EnteredValue, so a new
     * instance already names that field.
     */
    private String fields = "userEnteredValue";
    private Start start;
    private Rows rows;

    /**
     * All three fields stay null until set.
     */
    public static class Start
    {
        private Integer columnIndex;
        private Integer rowIndex;
        private String sheetId;

        public Integer getColumnIndex() 
        {
            return columnIndex;
        }

        public Integer getRowIndex() 
        {
            return rowIndex;
        }

        public String getSheetId()
        {
            return sheetId;
        }

        public void setColumnIndex(Integer columnIndex) 
        {
            this.columnIndex = columnIndex;
        }

        public void setRowIndex(Integer rowIndex) 
        {
            this.rowIndex = rowIndex;
        }

        public void setSheetId(String sheetId)
        {
            this.sheetId = sheetId;
        }
    }

    public String getFields() 
    {
        return fields;
    }

    public Rows getRows() 
    {
        return rows;
    }

    public Start getStart() 
    {
        return start;
    }

    public void setFields(String fields) 
    {
        this.fields = fields;
    }

    public void setRows(Rows rows) 
    {
        this.rows = rows;
    }

    public void setStart(Start start) 
    {
        this.start = start;
    }
}
