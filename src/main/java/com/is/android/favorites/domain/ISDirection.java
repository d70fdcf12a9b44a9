package com.is.android.favorites.domain;

import com.google.gson.annotations.Expose;

/**
 * Gson model of the direction a favourite schedule follows: its kind and the name shown for it.
 */
public class ISDirection {

    /**
     * Same enum as ISDestination, so its names and ordinals apply here too.
     */
    @Expose
    private ISDestination.Direction type;
    @Expose
    private String name;

    /**
     * No no-argument constructor. When Gson reads this type, the fields come only from the JSON.
     */
    public ISDirection(ISDestination.Direction type, String name) {
        this.type = type;
        this.name = name;
    }

    public ISDestination.Direction getType() {
        return type;
    }

    public void setType(ISDestination.Direction type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
