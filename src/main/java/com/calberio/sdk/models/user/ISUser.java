package com.calberio.sdk.models.user;

import com.google.gson.annotations.Expose;

/**
 * A user account as the user service returns it.
 */
public class ISUser {

    /**
     * Filled by Gson from JSON keys of the same names.
     */
    @Expose
    private String username;

    @Expose
    private String firstname;

    @Expose
    private String lastname;

    @Expose
    private String email;

    @Expose
    private String phone;

    @Expose
    private String birthdate;
}
