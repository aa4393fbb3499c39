package com.drasalix.inventory.model.sheets;

import com.google.c.a.c_2;

/**
 * This class used as wrapper for sheets get meta data request.
 */
public class SheetResponse {

    /**
     * There are no setters, so both fields are only filled by reflection.
     */
    private String error;
    @c_2(a = "worksheets")
    private SheetProperties sheetProperties;

    public String getError() {
        return error;
    }

    public SheetProperties getSheetProperties() {
        return sheetProperties;
    }
}
