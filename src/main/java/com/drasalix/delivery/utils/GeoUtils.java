package com.drasalix.delivery.utils;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import java.io.IOException;

public class GeoUtils {

    /**
     * @return the first place the device's geocoder finds for the name.
     * @throws IOException when the geocoder is not available
     * @throws IndexOutOfBoundsException when nothing is found
     */
    public static Address getAddressByName(Context context, String name) throws IOException {
        return new Geocoder(context).getFromLocationName(name, 1).get(0);
    }
}
