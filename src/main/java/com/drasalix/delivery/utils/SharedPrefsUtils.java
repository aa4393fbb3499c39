package com.drasalix.delivery.utils;

import android.content.Context;

/**
 * The courier chosen on this device, kept beside the access tokens in "delivery_configuration".
 */
public class SharedPrefsUtils {

    private static final String PREFERENCES = "delivery_configuration";
    private static final String COURIER = "courier";

    /**
     * @return the saved courier, "" when none is saved.
     */
    public static String getCourier(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(COURIER, "");
    }

    public static void saveCourier(Context context, String courier) {
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putString(COURIER, courier).apply();
    }
}
