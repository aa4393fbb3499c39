/*
 * Holds only an error text, read through getError, with no setter.
 */
package com.drasalix.leadtracking.model.updates;

public class UpdateResponse {
    private String error;

    public String getError() {
        return error;
    }
}
