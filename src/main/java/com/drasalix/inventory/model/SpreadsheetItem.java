/*
 * Serializable record of one spreadsheet row's item data. The copy constructor builds a detached
 * copy, and cloneEquals compares such a copy with its source, so an edited copy can be checked for
 * changes.
 */
package com.drasalix.inventory.model;

import java.io.Serializable;
import java.util.Date;

/**
 * Represent details for each spreadsheet item.
 */
public class SpreadsheetItem implements Serializable {

    private Integer rowId;
    private String sku;
    private String imageUrl;
    private String name;
    private String category;
    /**
     * Held as a Float object, so cloneEquals compares it with Float.equals: NaN matches NaN, but
     * 0.0f does not match -0.0f.
     */
    private Float quantity;
    private String barcode;
    private Date date;
    private Integer dateFormat;

    public SpreadsheetItem() {
    }

    /**
     * Copies each field from item, which must not be null. Strings, Integer and Float are
     * immutable, so sharing them is enough. Date is mutable and is cloned, so changing the copy's
     * date leaves the source untouched.
     */
    public SpreadsheetItem(SpreadsheetItem item) {
        rowId = item.getRowId();
        sku = item.getSku();
        imageUrl = item.getImageUrl();
        name = item.getName();
        category = item.getCategory();
        quantity = item.getQuantity();
        barcode = item.getBarcode();
        // A null date stays null, because calling clone on it would throw.
        if(item.getDate() != null) {
            date = (Date) item.getDate().clone();
        } else {
            date = null;
        }
        dateFormat = item.getDateFormat();
    }

    /**
     * Compares this copy with the item it was made from. Date and the text fields are compared
     * null-safely: a null rowId or quantity on sourceItem throws NullPointerException. dateFormat
     * is not compared.
     */
    public boolean cloneEquals(SpreadsheetItem sourceItem) {
        // The terms short-circuit, so the first mismatch ends the check. For example, if a copy's
        // name changed from null to "Box", the result is false before rowId and quantity are read,
        // so no NullPointerException arises even when they are null.
        return (sourceItem.getDate() == null ? date == null : sourceItem.getDate().equals(date)) &&
                (sourceItem.getImageUrl() == null ? imageUrl == null : sourceItem.getImageUrl().equals(imageUrl)) &&
                (sourceItem.getName() == null ? name == null : sourceItem.getName().equals(name)) &&
                sourceItem.getRowId().equals(rowId) &&
                (sourceItem.getCategory() == null ? category == null : sourceItem.getCategory().equals(category)) &&
                (sourceItem.getBarcode() == null ? barcode == null : sourceItem.getBarcode().equals(barcode)) &&
                sourceItem.getQuantity().equals(quantity) &&
                (sourceItem.getSku() == null ? sku == null : sourceItem.getSku().equals(sku));
    }

    public String getBarcode() {
        return barcode;
    }

    public String getCategory() {
        return category;
    }

    public Date getDate() {
        return date;
    }

    public Integer getDateFormat() {
        return dateFormat;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getName() {
        return name;
    }

    public Float getQuantity() {
        return quantity;
    }

    public Integer getRowId() {
        return rowId;
    }

    public String getSku() {
        return sku;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    /**
     * Stores the caller's Date itself, so later changes to that Date show through getDate().
     */
    public void setDate(Date date) {
        this.date = date;
    }

    public void setDateFormat(Integer dateFormat) {
        this.dateFormat = dateFormat;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setQuantity(Float quantity) {
        this.quantity = quantity;
    }

    public void setRowId(Integer rowId) {
        this.rowId = rowId;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }
}
