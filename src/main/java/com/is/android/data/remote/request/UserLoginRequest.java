package com.is.android.data.remote.request;

import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * Body of a sign-in: the login (email or phone) and password, and for a social sign-in the
 * provider's name; a null field is left out of the JSON.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class UserLoginRequest {

    private String username;
    private String password;
    private String provider;

    /**
     * Password sign-in: provider stays null and is left out of the JSON.
     */
    public UserLoginRequest(String username, String password) {
        this.username = username;
        this.password = password;
    }

    /**
     * Social sign-in: provider names the service used.
     */
    public UserLoginRequest(String username, String password, String provider) {
        this(username, password);
        this.provider = provider;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getProvider() {
        return provider;
    }
}
