package com.drasalix.delivery.utils;

import java.math.BigDecimal;

public class NumberUtils {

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
