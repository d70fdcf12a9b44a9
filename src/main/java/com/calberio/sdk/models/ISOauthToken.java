package com.calberio.sdk.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * OAuth token returned by the login of the user service; saved as JSON by the session manager.
 */
public class ISOauthToken {

    /**
     * Read from the "access_token" JSON key. The getter returns null when the key is absent.
     */
    @Expose
    @SerializedName("access_token")
    private String accessToken;

    public String getAccessToken() {
        return accessToken;
    }
}
