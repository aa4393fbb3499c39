/*
 * Converts between 1-based spreadsheet column numbers and letter names.
 */
package com.drasalix.quotecalculator.utils;

public class GoogleUtils {

    /**
     * Bijective base 26: 28 gives (27%26)=1 → 'B', then 27/26=1 gives 'A', reversed to "AB"; zero
     * or less gives "".
     */
    public static String toName(int column) {
        StringBuilder columnName = new StringBuilder();
        while (column > 0) {
            int modulo = (column - 1) % 26;
            columnName.append((char) (modulo + 65));
            column = (column - 1) / 26;
        }
        return columnName.reverse().toString();
    }

    /**
     * Expects uppercase letters: "AB" is 0*26+1=1, then 1*26+2=28.
     */
    public static int toNumber(String columnName) {
        int result = 0;
        for (int i = 0; i < columnName.length(); ++i) {
            result *= 26;
            result += columnName.charAt(i) - 64;
        }
        return result;
    }
}
