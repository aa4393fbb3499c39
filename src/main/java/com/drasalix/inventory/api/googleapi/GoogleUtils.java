/*
 * Converts between 1-based column numbers and spreadsheet column letters, in base 26 with no zero
 * digit.
 */
package com.drasalix.inventory.api.googleapi;

public class GoogleUtils {

    public static String toName(int i) {
        StringBuilder stringBuilder = new StringBuilder();
        while (i > 0) {
            // Subtracting 1 handles the missing zero digit: 28 gives 'B', then 'A', reversed to
            // "AB". toNumber("AB") = 1*26+2 = 28.
            int n = i - 1;
            stringBuilder.append((char) ('A' + n % 26));
            i = n / 26;
        }
        return stringBuilder.reverse().toString();
    }

    public static int toNumber(String s) {
        int out = 0;
        for (int i = 0; i < s.length(); i++) {
            out = out * 26 + (s.charAt(i) - 'A' + 1);
        }
        return out;
    }

}
