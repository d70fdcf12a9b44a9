package com.is.android.favorites.domain;

import com.google.gson.annotations.Expose;

/**
 * Gson model of a typed identifier of a line (type and value), as the lines service sends it.
 */
public class ISCode {

    /**
     * Kept as plain strings, so an unlisted type parses without error.
     */
    @Expose
    private String type;
    @Expose
    private String value;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
