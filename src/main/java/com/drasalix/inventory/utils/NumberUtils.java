package com.drasalix.inventory.utils;

import java.math.BigDecimal;
import java.util.regex.Pattern;

public class NumberUtils {

    /** A plain decimal number such as 12, -3.5 or .25. */
    public static final Pattern FLOATING_POINT_PATTERN = Pattern.compile("^[-+]?(\\d+\\.?\\d*|\\.\\d+)$");

    /**
     * @return the number, or null when the text is not a number.
     */
    public static BigDecimal tryParse(String value) {
        try {
            return new BigDecimal(value.trim());
        } catch (Exception e) {
            return null;
        }
    }
}
