/*
 * Holds shared string keys, int codes and timing values. The class is abstract and has only static
 * members, so it is not instantiated directly.
 */
package com.drasalix.inventory.utils;

/**
 * This class contains constants used in application.
 */
public abstract class InventoryConstants {
    public static final String SHARED_PREFERENCES = "inventory_configuration";
    public static final String DOCUMENT_TOKEN = "document_token";
    public static final String SERIAL_NUMBER = "SERIAL_NUMBER";
    public static final String ITEM = "item";
    public static final String POSITION = "position";
    public static final String ROWS = "ROWS";
    public static final String UNAUTHORIZED = "Unauthorized";
    public static final String EXTRA_WIDGET = "Widget";
    public static final String UNFORMATTED_VALUE = "UNFORMATTED_VALUE";
    public static final String SYNC_ERROR = "sync_error";
    public static final String ITEM_UPDATED = "item_updated";
    public static final String ARG_REVEAL_START_LOCATION = "arg_reveal_start_location";
    public static final String ITEMS_CONTAINER = "items_container";
    /**
     * The three request codes have distinct values, 1, 2 and 3, so no two of them can be confused.
     */
    public static final int SYNC_ACTIVITY_REQUEST = 1;
    public static final int DETAILS_ACTIVITY_REQUEST = 2;
    public static final int EDIT_ACTIVITY_REQUEST = 3;
    public static final int START_POSITION_TEMP = 1;
    public static final long SHORT_ANIMATION_DURATION = 250;
    public static final long SHORT_ANIMATION_DELAY = 100;
    /**
     * These two are boxed Integer, unlike the long constants above, so they unbox when used in
     * arithmetic and would throw if ever set to null.
     */
    public static final Integer FILTER_LAYOUT_HEIGHT = 90;
    public static final Integer ANIMATION_DURATION = 500;

}
