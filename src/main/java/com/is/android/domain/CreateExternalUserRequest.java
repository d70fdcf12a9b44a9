package com.is.android.domain;

/**
 * Body linking the user to their account at an external partner service.
 */
public class CreateExternalUserRequest {

    /**
     * The public field names become the JSON keys. Renaming them changes the body.
     */
    public String provider;
    public String login;

    public CreateExternalUserRequest(String provider, String login) {
        this.provider = provider;
        this.login = login;
    }
}
