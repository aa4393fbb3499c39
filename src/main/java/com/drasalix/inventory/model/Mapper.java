/*
 * Gson target for the map JSON. Each field takes the value stored under the capitalised key named
 * in its @SerializedName, so {"Name":"B"} gives getName() "B". Keys missing from the JSON leave
 * their fields null.
 */
package com.drasalix.inventory.model;

import com.google.gson.annotations.SerializedName;

/**
 * Maps the item fields to the sheet's column letters, read from the widget's map JSON.
 */
public class Mapper {
    @SerializedName("Sku") private String sku;
    @SerializedName("Name") private String name;
    /**
     * The JSON key is "Category" even though the field is called categoryName.
     */
    @SerializedName("Category") private String categoryName;
    @SerializedName("Image") private String image;
    @SerializedName("Quantity") private String quantity;
    @SerializedName("Barcode") private String barcode;
    @SerializedName("Date") private String date;

    public String getSku() {
        return sku;
    }

    public String getName() {
        return name;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getImage() {
        return image;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getBarcode() {
        return barcode;
    }

    public String getDate() {
        return date;
    }
}
