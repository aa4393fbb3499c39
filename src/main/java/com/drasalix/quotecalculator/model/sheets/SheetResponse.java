/*
 * Carries error text and the sheet properties, which Gson reads from the JSON key worksheets.
 */
package com.drasalix.quotecalculator.model.sheets;

import com.google.gson.annotations.SerializedName;

/**
 * Response entity with sheet properties.
 */

public class SheetResponse {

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
