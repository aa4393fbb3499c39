package com.drasalix.leadtracking.model;

import com.drasalix.leadtracking.database.Columns;

import java.util.Date;

/**
 * This class represents lead item update object.
 * It is uses as container to store information about what have been updated in the appropriate lead item.
 */
public class UpdateItem {

    private String orderId;
    private Columns column;
    private Long integerValue;
    private String stringValue = "";
    private Integer dateFormat;
    private Integer rowId;
    private Date date;


    public UpdateItem() {
    }

    /**
     * Initializes update object with the given values
     * @param orderId - order identifier
     * @param column - representation of the columns in the database
     * @param value - new item value
     */
    public UpdateItem(String orderId, Columns column, Long value) {
        this.orderId = orderId;
        this.column = column;
        this.integerValue = value;
    }

    /**
     * Initializes update object with the given values
     * @param orderId - order identifier
     * @param column - representation of the columns in the database
     * @param value - new item value
     */
    public UpdateItem(String orderId, Columns column, String value) {
        this.orderId = orderId;
        this.column = column;
        this.stringValue = value;
    }

    /**
     * Initializes update object with the given values
     * @param orderId - order identifier
     * @param column - representation of the columns in the database
     * @param date - new item date value
     */
    public UpdateItem(String orderId, Columns column, Date date) {
        this.orderId = orderId;
        this.column = column;
        this.date = date;
    }

    public Columns getColumn() {
        return column;
    }

    public Date getDate() {
        return date;
    }

    public Integer getDateFormat() {
        return dateFormat;
    }

    public Long getIntegerValue() {
        return integerValue;
    }

    public String getOrderId() {
        return orderId;
    }

    public Integer getRowId() {
        return rowId;
    }

    public String getStringValue() {
        return stringValue;
    }

    public void setColumn(Columns column) {
        this.column = column;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setDateFormat(Integer dateFormat) {
        this.dateFormat = dateFormat;
    }

    public void setIntegerValue(Long integerValue) {
        this.integerValue = integerValue;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setRowId(Integer rowId) {
        this.rowId = rowId;
    }

    public void setStringValue(String stringValue) {
        this.stringValue = stringValue;
    }
}
