/*
 * Models one lead row: an id and rowId, text fields, enum type and source, BigDecimal amounts, a
 * color held both as hex text and as an int, a date, a deleted flag and a date format. newInstance
 * builds a blank item that extends a list, the copy constructor duplicates another item, and
 * equals and hashCode compare items by content. The accessors do no validation, so keeping
 * nameLower in step with name and colorInt in step with colorHex is left to the caller.
 */
package com.drasalix.leadtracking.model;

import android.graphics.Color;

import com.drasalix.leadtracking.utils.LeadTrackingConstants;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * Main item class. Represents single lead with all it properties.
 */
public class SpreadsheetItem implements Serializable{
    /**
     * Set from a random int in newInstance, so it can be negative; equals needs it non-null on the
     * receiving item.
     */
    private String id;
    private String name;
    private String nameLower;

    private String contact;
    private LeadType type;
    private String phone;
    private String email;
    private SourceType source;
    private String country;
    private BigDecimal opportunity;
    private BigDecimal forecast;
    /**
     * Packed color for the same value as colorHex; only colorHex takes part in equals and
     * hashCode.
     */
    private int colorInt;
    private String colorHex;
    private Date time;
    /**
     * newInstance reads this on every item of the list it gets, and the comparison there unboxes
     * it, so it must be non-null on each of those items.
     */
    private Integer rowId;
    private Boolean deleted;
    private Integer dateFormat;

    /**
     * Copies field by field; time is the same Date object afterwards, so changing that Date
     * through one item shows in the other.
     */
    public SpreadsheetItem(SpreadsheetItem item){
        id = item.getId();
        name = item.getName();
        type = item.getType();
        contact = item.getContact();
        phone = item.getPhone();
        email = item.getEmail();
        source = item.getSource();
        country = item.getCountry();
        opportunity = item.getOpportunity();
        forecast = item.getForecast();
        colorHex = item.getColorHex();
        time = item.getTime();
        nameLower = item.getNameLower();
        rowId = item.getRowId();
        dateFormat = item.getDateFormat();
        colorInt = item.getColorInt();
        deleted = item.getDeleted();
    }

    public SpreadsheetItem(){
    }

    /**
     * Creates SpreadsheetItem instance.
     * It automatically sets unique rowId and random id for the spreadsheet item.
     * @param items - list of lead items
     * @return new SpreadsheetItem instance
     */
    public static SpreadsheetItem newInstance(List<SpreadsheetItem> items){
        // Starting from the constant floor means an empty list yields MIN_ADDED_VALUE + 1, and a
        // new rowId never falls at or below the floor.
        int rowId = LeadTrackingConstants.MIN_ADDED_VALUE;

        // Keeps the largest rowId seen; for example, with a floor below 7, rows 3 and 7 leave 7
        // here and the new item gets 8.
        for (SpreadsheetItem item : items)
            rowId = item.getRowId() > rowId ? item.getRowId() : rowId;

        SpreadsheetItem newItem = new SpreadsheetItem();
        newItem.setRowId(rowId + 1);
        // The id is the first nextInt of a Random seeded with the current time in milliseconds, so
        // it can be any int, negatives included.
        newItem.setId(String.valueOf((new Random(System.currentTimeMillis())).nextInt()));
        newItem.setName("");
        newItem.setNameLower("");
        newItem.setContact("");
        newItem.setCountry("");
        newItem.setPhone("");
        newItem.setEmail("");
        // Amounts start at zero with scale 0; BigDecimal.equals is scale-sensitive, so 0 and 0.00
        // count as different in equals.
        newItem.setOpportunity(new BigDecimal(0));
        newItem.setForecast(new BigDecimal(0));
        // Both color fields come from the same hex string so they agree from the start; type,
        // source, time and dateFormat stay null.
        newItem.setColorHex("#DA4800");
        newItem.setColorInt(Color.parseColor("#DA4800"));
        newItem.setDeleted(false);

        return newItem;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass rather than using instanceof means a subclass instance never equals a
        // plain SpreadsheetItem.
        if (o == null || getClass() != o.getClass()) return false;

        SpreadsheetItem that = (SpreadsheetItem) o;

        // id, name and rowId are called directly on this item, so they must be non-null here.
        // Times are compared as epoch millis, with -1 standing for a null time. nameLower,
        // colorInt, deleted and dateFormat are not compared.
        return id.equals(that.id)
                && name.equals(that.name)
                && (that.getTime()!=null?that.getTime().getTime():-1L)==(time!=null?time.getTime():-1L)
                && (that.getTime()==null || that.getTime().equals(time))
                && (time==null || time.equals(time))
                && rowId.equals(that.rowId)
                && !(type != null ? !type.equals(that.type) : that.type != null)
                && !(contact != null ? !contact.equals(that.contact) : that.contact != null)
                && !(phone != null ? !phone.equals(that.phone) : that.phone != null)
                && !(email != null ? !email.equals(that.email) : that.email != null)
                && !(source != null ? !source.equals(that.source) : that.source != null)
                && !(country != null ? !country.equals(that.country) : that.country != null)
                && !(opportunity != null ? !opportunity.equals(that.opportunity) : that.opportunity != null)
                && !(forecast != null ? !forecast.equals(that.forecast) : that.forecast != null)
                && !(colorHex != null ? !colorHex.equals(that.colorHex) : that.colorHex != null);

    }

    public String getColorHex() {
        return colorHex;
    }

    public int getColorInt() {
        return colorInt;
    }

    public String getContact() {
        return contact;
    }

    public String getCountry() {
        return country;
    }

    public Integer getDateFormat() {
        return dateFormat;
    }

    public Boolean getDeleted() {
        return deleted;
    }

    public String getEmail() {
        return email;
    }

    public BigDecimal getForecast() {
        return forecast;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getNameLower() {
        return nameLower;
    }

    public BigDecimal getOpportunity() {
        return opportunity;
    }

    public String getPhone() {
        return phone;
    }

    public Integer getRowId() {
        return rowId;
    }

    public SourceType getSource() {
        return source;
    }

    public Date getTime() {
        return time;
    }

    public LeadType getType() {
        return type;
    }

    @Override
    public int hashCode() {
        // Hashes only fields that equals also checks, so equal items hash alike; id, rowId and
        // time are left out, and a null name throws NullPointerException here.
        int result = name.hashCode();
        result = 31 * result + (type != null ? type.hashCode() : 0);
        result = 31 * result + (contact != null ? contact.hashCode() : 0);
        result = 31 * result + (phone != null ? phone.hashCode() : 0);
        result = 31 * result + (email != null ? email.hashCode() : 0);
        result = 31 * result + (source != null ? source.hashCode() : 0);
        result = 31 * result + (country != null ? country.hashCode() : 0);
        result = 31 * result + (opportunity != null ? opportunity.hashCode() : 0);
        result = 31 * result + (forecast != null ? forecast.hashCode() : 0);
        result = 31 * result + (colorHex != null ? colorHex.hashCode() : 0);
        return result;
    }

    public void setColorHex(String colorHex) {
        this.colorHex = colorHex;
    }

    public void setColorInt(int colorInt) {
        this.colorInt = colorInt;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setDateFormat(Integer dateFormat) {
        this.dateFormat = dateFormat;
    }

    public void setDeleted(Boolean deleted) {
        this.deleted = deleted;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setForecast(BigDecimal forecast) {
        this.forecast = forecast;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNameLower(String nameLower) {
        this.nameLower = nameLower;
    }

    public void setOpportunity(BigDecimal opportunity) {
        this.opportunity = opportunity;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setRowId(Integer rowId) {
        this.rowId = rowId;
    }

    public void setSource(SourceType source) {
        this.source = source;
    }

    /**
     * Stores the given Date itself, so later changes to that object change this item's time and
     * its equals result.
     */
    public void setTime(Date time) {
        this.time = time;
    }

    public void setType(LeadType type) {
        this.type = type;
    }
}
