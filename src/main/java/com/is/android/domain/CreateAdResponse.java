package com.is.android.domain;

import com.google.gson.annotations.Expose;

/**
 * Answer to the creation or edition of a ride-sharing ad: errorcode "0" means success, otherwise
 * errormessagefr tells why.
 */
public class CreateAdResponse {

    /**
     * Compare as text: this is a String, not a number.
     */
    @Expose
    private String errorcode;
    @Expose
    private String errormessagefr;
    /**
     * Null when the JSON carries no id.
     */
    @Expose
    private String id;

    public String getErrorcode() {
        return errorcode;
    }

    public String getErrormessagefr() {
        return errormessagefr;
    }

    public String getId() {
        return id;
    }
}
