/*
 * Carries a single error text, exposed read-only through getError.
 */
package com.drasalix.delivery.model.updates;

public class UpdateResponse {
    private String error;

    public String getError() {
        return error;
    }
}
