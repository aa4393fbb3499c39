/*
 * Gson fills accessToken from the JSON key access_token of the token answer.
 */
package com.drasalix.delivery.model;

import com.google.gson.annotations.SerializedName;

/**
 * The token refresh answer.
 */
public class IbaResponse {
    @SerializedName("access_token")
    private String accessToken;

    public String getAccessToken() {
        return accessToken;
    }
}
