/*
 * Shared public static final constants: string keys and names, animation timings, a retry count,
 * request codes and blur settings.
 */
package com.drasalix.quotecalculator.utils;

public class QCalculatorConstants {
    public final static String EXTRA_WIDGET = "Widget";
    public final static String CALCULATE = "calculate";
    public final static String SHARED_PREFERENCES = "q_calculator_configuration";
    public final static String ITEM = "q_calculator_item";
    public final static String CONTAINER = "q_calculator_container";
    public final static String OPTIONS = "q_calculator_options";
    public final static String TOP_BAR_OFFSET = "top_bar_offset";

    /**
     * The delay is a primitive long while the durations are boxed Integer values, which callers
     * unbox.
     */
    public final static long SHORT_ANIMATION_DELAY = 100;
    public final static Integer ANIMATION_DURATION = 500;
    public final static Integer SHORT_ANIMATION_DURATION = 250;
    public static final Integer FILTER_LAYOUT_HEIGHT = 90;

    /**
     * Its long type matches the count parameter of RxJava's retry(long).
     */
    public final static long RX_RETRY_COUNT = 2;

    /**
     * The two request codes differ, so a result handler can tell which request returned.
     */
    public final static int EMAIL_CLIENT_REQUEST = 2;
    public final static int SYNC_ACTIVITY_REQUEST = 1;

    public final static int BLUR_RADIUS = 25;
    public final static int BLUR_SAMPLING = 2;

    public final static String SYNC_ERROR = "q_calculator_sync_error";
}
