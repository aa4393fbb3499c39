/*
 * Three delivery states, each pairing a text value with a map pin image address that getImageUrl
 * returns.
 */
package com.drasalix.delivery.model;

public enum DeliveryStatus
{
    /**
     * Constant order matters: StatusFilterItem writes the ordinal, so IN_TRANSIT is 0, FAILED is 1
     * and DELIVERED is 2.
     */
    IN_TRANSIT("IN_PROGRESS","http://static.example/media/wdefaults/map/pins/yellow-car-pin.png"),
    FAILED("NOT_DELIVERED","http://static.example/media/wdefaults/map/pins/red-car-pin.png"),
    DELIVERED("DELIVERED","http://static.example/media/wdefaults/map/pins/green-car-pin.png");
    private String value;
    private String iconUrl;

    DeliveryStatus(String value, String iconUrl) 
    {
        this.value = value;
        this.iconUrl = iconUrl;
    }

    public String getImageUrl() 
    {
        return iconUrl;
    }

    public String getValue()
    {
        return value;
    }
}
