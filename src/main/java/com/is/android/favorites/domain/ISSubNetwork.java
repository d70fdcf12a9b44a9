package com.is.android.favorites.domain;

import com.google.gson.annotations.Expose;

/**
 * Gson model of the sub-network a favourite line belongs to.
 */
public class ISSubNetwork {

    /**
     * Both fields are null when absent from the JSON.
     */
    @Expose
    private String id;
    @Expose
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
