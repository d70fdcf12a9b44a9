/*
 * Holds the fields of an OAuth token reply. Each field is named exactly as it appears in the JSON
 * so Jackson can fill it, and any other field in the reply is ignored.
 */
package com.is.android.data.remote.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Token the OAuth service returns for an authorization or a refresh.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OauthTokenResponse {

    private String access_token;
    private String token_type;
    private String refresh_token;
    /**
     * Token lifetime in seconds, as OAuth 2.0 defines it; it stays 0 if the reply omits it.
     */
    private long expires_in;
    private String scope;

    public String getAccess_token() {
        return access_token;
    }

    public String getToken_type() {
        return token_type;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public long getExpires_in() {
        return expires_in;
    }

    public String getScope() {
        return scope;
    }
}
