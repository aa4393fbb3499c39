package com.drasalix.inventory.model;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the token refresh: the new access token, or an error.
 */
public class IbaResponse {
    @SerializedName("access_token")
    private String accessToken;
    private String error;

    public String getAccessToken() {
        return accessToken;
    }

    public String getError() {
        return error;
    }
}
