/*
 * Response shape holding an error message or the sheet properties; Gson's SerializedName maps the
 * JSON key worksheets onto sheetProperties.
 */
package com.drasalix.delivery.model.sheets;

import com.google.gson.annotations.SerializedName;

public class SheetResponse 
{
    private String error;
    @SerializedName("worksheets")
    private SheetProperties sheetProperties;

    public SheetResponse() 
    {
    }

    public String getError() 
    {
        return error;
    }

    public SheetProperties getSheetProperties() 
    {
        return sheetProperties;
    }
}
