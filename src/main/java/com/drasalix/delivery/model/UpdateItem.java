/*
 * Describes one change to an order: the order id, the target column from Columns, and the new
 * value, held as either a string or an integer. rowId, dateFormat and courier are set only through
 * setters.
 */
package com.drasalix.delivery.model;

import com.drasalix.delivery.database.Columns;

public class UpdateItem 
{
    private String orderId;
    private Columns column;
    private String stringValue;
    private Integer integerValue;
    private Integer rowId;
    private Integer dateFormat;
    private String courier;

    /**
     * stringValue starts as an empty string, so getStringValue returns null only after a null is
     * set or passed in.
     */
    public UpdateItem() 
    {
        stringValue = "";
    }

    /**
     * Leaves stringValue empty, so a reader tells which kind of value is meant from the column or
     * from integerValue being non-null.
     */
    public UpdateItem(String orderId, Columns column, Integer integerValue) 
    {
        stringValue = "";
        this.orderId = orderId;
        this.column = column;
        this.integerValue = integerValue;
    }

    /**
     * integerValue stays null here, and stringValue ends as the given argument.
     */
    public UpdateItem(String orderId, Columns column, String stringValue) 
    {
        this.stringValue = "";
        this.orderId = orderId;
        this.column = column;
        this.stringValue = stringValue;
    }

    public Columns getColumn() 
    {
        return column;
    }

    public String getCourier() 
    {
        return courier;
    }

    public Integer getDateFormat() 
    {
        return dateFormat;
    }

    public Integer getIntegerValue() 
    {
        return integerValue;
    }

    public String getOrderId() 
    {
        return orderId;
    }

    public Integer getRowId() 
    {
        return rowId;
    }

    public String getStringValue() 
    {
        return stringValue;
    }

    public void setColumn(Columns column) 
    {
        this.column = column;
    }

    public void setCourier(String courier) 
    {
        this.courier = courier;
    }

    public void setDateFormat(Integer dateFormat) 
    {
        this.dateFormat = dateFormat;
    }

    public void setIntegerValue(Integer integerValue)
    {
        this.integerValue = integerValue;
    }

    public void setOrderId(String orderId) 
    {
        this.orderId = orderId;
    }

    public void setRowId(Integer rowId) 
    {
        this.rowId = rowId;
    }

    public void setStringValue(String stringValue) 
    {
        this.stringValue = stringValue;
    }
}
