/*
 * Response holder that carries either an error string or the sheet properties.
 */
package com.drasalix.leadtracking.model.sheets;

import com.google.gson.annotations.SerializedName;

public class SheetResponse {

    private String error;

    /**
     * Gson fills this field from the JSON key worksheets, not from the field name.
     */
    @SerializedName("worksheets")
    private SheetProperties sheetProperties;

    public String getError() {
        return error;
    }

    public SheetProperties getSheetProperties() {
        return sheetProperties;
    }
}
