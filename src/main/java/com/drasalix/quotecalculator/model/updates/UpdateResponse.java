/*
 * Response of the spreadsheet update call, exposing only its error text.
 */
package com.drasalix.quotecalculator.model.updates;

public class UpdateResponse {
    private String error;

    public String getError() {
        return error;
    }
}
