/*
 * Maps each sheet row's index to that row's first cell, typed as T.
 */
package com.drasalix.inventory.utils;

import java.util.ArrayList;
import java.util.HashMap;

public class ArrayUtils {

    public static <T> HashMap<Integer,T> toTypeArray(ArrayList<ArrayList<Object>> sheetValues, Class<T> clazz) {
        HashMap<Integer,T> result = new HashMap<Integer, T>();
        // Null or empty rows get no entry, so the map can have gaps. For rows [[5], [], ["a"]]
        // with String, the cast of 5 fails and index 0 maps to "5", index 1 is absent, and index 2
        // maps to "a".
        for(int i=0; i < sheetValues.size(); i++) {
            ArrayList<Object> value = sheetValues.get(i);
            if(value != null && value.size() > 0) {
                try {
                    // For types other than String, a failed cast leaves the row out. A null first
                    // cell is stored as null.
                    result.put(i, clazz.cast(value.get(0)));
                } catch(Throwable t) {
                    try {
                        if (clazz.equals(String.class))
                            result.put(i, (T) String.valueOf(value.get(0)));
                    } catch(Throwable inner) {
                        inner.printStackTrace();
                    }
                }
            }
        }
        return result;
    }

}
