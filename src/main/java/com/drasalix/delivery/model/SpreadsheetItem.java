/*
 * Serializable record for one order row: ids, place, contact, address, phone, time, comment,
 * status, signature bytes, date format and courier. The copy constructor and cloneEquals work as a
 * pair. A caller can take a snapshot, let the original change, and later test whether the fields
 * that cloneEquals covers still match. Every field can be changed through a setter, and each
 * starts null with the no-arg constructor.
 */
package com.drasalix.delivery.model;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Date;

public class SpreadsheetItem implements Serializable 
{
    private String orderId;
    private Integer rowId;
    private String place;
    private String contact;
    private String address;
    private String phone;
    private Date time;
    private String comment;
    private DeliveryStatus status;
    private byte[] signature;
    private Integer dateFormat;
    private String courier;

    public SpreadsheetItem() 
    {
    }

    /**
     * Copies references field by field, so the signature array and the Date are shared with the
     * source; changing their contents through one object shows in the other.
     */
    public SpreadsheetItem(SpreadsheetItem item) 
    {
        this.orderId = item.getOrderId();
        this.rowId = item.getRowId();
        this.place = item.getPlace();
        this.contact = item.getContact();
        this.address = item.getAddress();
        this.phone = item.getPhone();
        this.time = item.getTime();
        this.comment = item.getComment();
        this.status = item.getStatus();
        this.signature = item.getSignature();
        this.dateFormat = item.getDateFormat();
        this.courier = item.getCourier();
    }

    /**
     * Compares place, contact, rowId, address, phone, time, status, signature and comment, and
     * stops at the first mismatch. orderId, dateFormat and courier are not compared.
     */
    public boolean cloneEquals(SpreadsheetItem item) 
    {
        // Each getter result of the argument is dereferenced, so those eight fields must be
        // non-null on the argument. Only the signature goes through Arrays.equals, which compares
        // contents and accepts null on either side. Time matches only when both Dates hold the
        // same millisecond.
        return item.getPlace().equals(place) && item.getContact().equals(contact)
                && item.getRowId().equals(rowId) && item.getAddress().equals(address)
                && item.getPhone().equals(phone) && item.getTime().equals(time)
                && item.getStatus().equals(status)
                && Arrays.equals(item.getSignature(), signature)
                && item.getComment().equals(comment);
    }

    public String getAddress() 
    {
        return address;
    }

    public String getComment() 
    {
        return comment;
    }

    public String getContact() 
    {
        return contact;
    }

    public String getCourier() 
    {
        return courier;
    }

    public Integer getDateFormat() 
    {
        return dateFormat;
    }

    public String getOrderId() 
    {
        return orderId;
    }

    public String getPhone() 
    {
        return phone;
    }

    public String getPlace() 
    {
        return place;
    }

    public Integer getRowId() 
    {
        return rowId;
    }

    public byte[] getSignature() 
    {
        return signature;
    }

    public DeliveryStatus getStatus() 
    {
        return status;
    }

    public Date getTime() 
    {
        return time;
    }

    public void setAddress(String address) 
    {
        this.address = address;
    }

    public void setComment(String comment) 
    {
        this.comment = comment;
    }

    public void setContact(String contact) 
    {
        this.contact = contact;
    }

    public void setCourier(String courier) 
    {
        this.courier = courier;
    }

    public void setDateFormat(Integer dateFormat) 
    {
        this.dateFormat = dateFormat;
    }

    public void setOrderId(String orderId) 
    {
        this.orderId = orderId;
    }

    public void setPhone(String phone) 
    {
        this.phone = phone;
    }

    public void setPlace(String place) 
    {
        this.place = place;
    }

    public void setRowId(Integer rowId) 
    {
        this.rowId = rowId;
    }

    public void setSignature(byte[] signature)
    {
        this.signature = signature;
    }

    public void setStatus(DeliveryStatus status) 
    {
        this.status = status;
    }

    public void setTime(Date time) 
    {
        this.time = time;
    }
}
