/*
 * Converts between 1-based spreadsheet column numbers and column letters, so 1 is A, 26 is Z and
 * 27 is AA.
 */
package com.drasalix.leadtracking.api.googleapi;

public class GoogleUtils {

    //37 -> AK
    public static String toName(int number) {
        StringBuilder result = new StringBuilder();

        // Subtracting 1 each step maps digits to 0 through 25 with no zero letter. Letters are
        // produced lowest first, hence the reverse.
        while (number > 0) {
            number -= 1;
            result.append((char) ((number % 26) + 'A'));
            number = number / 26;
        }

        return result.reverse().toString();
    }

    public static int toNumber(String name) {
        int number = 0;
        for (int i = 0; i < name.length(); i++) {
            // Example: "AK" gives 0 * 26 + 1 = 1, then 1 * 26 + 11 = 37. Only upper-case letters
            // map correctly.
            number = number * 26 + (name.charAt(i) - ('A' - 1));
        }
        return number;
    }
}
