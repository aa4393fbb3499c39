/*
 * Gson target for one JSON object whose keys are the capitalized names in the annotations: Gson
 * fills each field from the matching key, and any key missing from the JSON leaves its field null.
 * Every value, including Opportunity, Forecast, Color and Date, is kept as a raw String, and the
 * getters and setters only read and write the fields without any conversion.
 */
package com.drasalix.leadtracking.model;

import com.google.gson.annotations.SerializedName;

/**
 * Maps column names to their representation in the application model.
 * Uses for parsing JSON
 */
public class Mapper {
    @SerializedName("Id") private String id;
    @SerializedName("Name") private String name;
    @SerializedName("Type") private String type;
    @SerializedName("Contact") private String contact;
    @SerializedName("Phone") private String phone;
    @SerializedName("Email") private String email;
    @SerializedName("Source") private String source;
    @SerializedName("Country") private String country;
    @SerializedName("Opportunity") private String opportunity;
    @SerializedName("Forecast") private String forecast;
    @SerializedName("Color") private String color;

    /**
     * The date stays an unparsed String here, so its format is whatever the JSON holds.
     */
    @SerializedName("Date") private String date;

    public String getColor() {
        return color;
    }

    public String getContact() {
        return contact;
    }

    public String getCountry() {
        return country;
    }

    public String getDate() {
        return date;
    }

    public String getEmail() {
        return email;
    }

    public String getForecast() {
        return forecast;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getOpportunity() {
        return opportunity;
    }

    public String getPhone() {
        return phone;
    }

    public String getSource() {
        return source;
    }

    public String getType() {
        return type;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setForecast(String forecast) {
        this.forecast = forecast;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOpportunity(String opportunity) {
        this.opportunity = opportunity;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setType(String type) {
        this.type = type;
    }
}
