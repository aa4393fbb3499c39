package com.drasalix.leadtracking.model;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of the relay's token refresh: the new access token, or an error.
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
