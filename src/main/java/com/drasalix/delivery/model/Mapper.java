/*
 * Plain holder that Gson fills from the map JSON, one string per order field, each returned
 * unchanged by its getter.
 */
package com.drasalix.delivery.model;

import com.google.gson.annotations.SerializedName;

/**
 * Sheet column letters of the order fields, parsed from the widget XML's map JSON.
 */
public class Mapper {
    /**
     * Each annotation names the capitalised JSON key; a key absent from the JSON leaves its field
     * null.
     */
    @SerializedName("Order") private String order;
    @SerializedName("Place") private String place;
    @SerializedName("Contact") private String contact;
    @SerializedName("Status") private String status;
    @SerializedName("Address") private String address;
    @SerializedName("Phone") private String phone;
    @SerializedName("Time") private String time;
    @SerializedName("Comment") private String comment;
    @SerializedName("Courier") private String courier;

    public String getOrder() {
        return order;
    }

    public String getPlace() {
        return place;
    }

    public String getContact() {
        return contact;
    }

    public String getStatus() {
        return status;
    }

    public String getAddress() {
        return address;
    }

    public String getPhone() {
        return phone;
    }

    public String getTime() {
        return time;
    }

    public String getComment() {
        return comment;
    }

    public String getCourier() {
        return courier;
    }
}
