package com.drasalix.leadtracking.model;

import com.google.c.a.c_2;

/**
 * Maps column names to their representation in the application model.
 * Uses for parsing JSON
 */
public class Mapper {
    @c_2(a = "Id") private String id;
    @c_2(a = "Name") private String name;
    @c_2(a = "Type") private String type;
    @c_2(a = "Contact") private String contact;
    @c_2(a = "Phone") private String phone;
    @c_2(a = "Email") private String email;
    @c_2(a = "Source") private String source;
    @c_2(a = "Country") private String country;
    @c_2(a = "Opportunity") private String opportunity;
    @c_2(a = "Forecast") private String forecast;
    @c_2(a = "Color") private String color;

    @c_2(a = "Date") private String date;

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
