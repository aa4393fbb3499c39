package com.drasalix.delivery.model.map;

/**
 * One pin of the deliveries map page; its fields are the JSON keys the page reads.
 */
public class MapItem {
    private final String address;
    private final String contact;
    private final String iconUrl;

    public MapItem(String address, String contact, String iconUrl) {
        this.address = address;
        this.contact = contact;
        this.iconUrl = iconUrl;
    }
}
