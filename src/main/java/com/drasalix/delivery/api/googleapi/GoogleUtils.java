package com.drasalix.delivery.api.googleapi;

public class GoogleUtils {

    // Converts a spreadsheet column name to its 1-based number (A -> 1, AA -> 27)
    public static int toNumber(String name) {
        int number = 0;
        for (int i = 0; i < name.length(); i++) {
            number = number * 26 + (name.charAt(i) - ('A' - 1));
        }
        return number;
    }

    // Converts a 1-based column number to its spreadsheet column name (1 -> A, 27 -> AA)
    public static String toName(int number) {
        StringBuilder sb = new StringBuilder();
        while (number-- > 0) {
            sb.append((char) ('A' + (number % 26)));
            number /= 26;
        }
        return sb.reverse().toString();
    }
}
