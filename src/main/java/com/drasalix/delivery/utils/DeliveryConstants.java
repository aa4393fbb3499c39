package com.drasalix.delivery.utils;

/**
 * This class contains constants used in the plugin.
 */
public abstract class DeliveryConstants {
    public static final Integer ANIMATION_DURATION = 500;
    /**
     * Height of the search layout, in dp.
     */
    public static final Integer FILTER_LAYOUT_HEIGHT = 90;
}
