package com.is.android.data.remote.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import retrofit.client.Header;
import retrofit.client.Response;

/**
 * OAuth token the user service returns on sign-in and registration. The new user's id is not in
 * the body but at the end of the Location header.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RegisterUserResponse {

    private String access_token;
    private String token_type;
    private String refresh_token;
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

    /**
     * The id ending the Location header (".../users/42" gives 42); 0 when the header is missing or
     * does not end with a number.
     */
    public static long findUserIdFromHeaders(Response response) {
        if (response == null || response.getHeaders() == null) {
            return 0;
        }
        for (Header header : response.getHeaders()) {
            if (header.getName() != null && "location".equalsIgnoreCase(header.getName()) && header.getValue() != null) {
                String location = header.getValue();
                while (location.endsWith("/")) {
                    location = location.substring(0, location.length() - 1);
                }
                try {
                    return Long.parseLong(location.substring(location.lastIndexOf('/') + 1));
                } catch (NumberFormatException e) {
                    return 0;
                }
            }
        }
        return 0;
    }
}
