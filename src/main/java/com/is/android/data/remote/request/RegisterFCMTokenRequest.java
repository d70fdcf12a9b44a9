package com.is.android.data.remote.request;

import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * Body registering this device's push token (POST /gcm/), with the Firebase sender id it was
 * issued for when one is known.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class RegisterFCMTokenRequest {

    private String token;
    /**
     * Stays null when unknown; NON_NULL then sends only the token.
     */
    private String senderId;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getSenderId() {
        return senderId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }
}
