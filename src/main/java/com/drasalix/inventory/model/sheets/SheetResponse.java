package com.drasalix.inventory.model.sheets;

import com.google.gson.annotations.SerializedName;

/**
 * This class used as wrapper for sheets get meta data request.
 */
public class SheetResponse {

    /**
     * There are no setters, so both fields are only filled by reflection.
     */
    private String error;
    @SerializedName("worksheets")
    private SheetProperties sheetProperties;

    public String getError() {
        return error;
    }

    public SheetProperties getSheetProperties() {
        return sheetProperties;
    }
}
