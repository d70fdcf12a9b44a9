package com.is.android.favorites.domain;

import com.google.gson.annotations.Expose;

/**
 * Gson model of a destination of a line, with the direction it is served in.
 */
public class ISDestination {

    @Expose
    private String id;
    @Expose
    private String display;
    /**
     * Gson reads this by constant name, and a name matching no constant gives null.
     */
    @Expose
    private Direction direction;

    /**
     * Constant names are the values the schedules services send ("OUTWARD", "RETURN"); the ordinal
     * is the dir value of a Destination.
     */
    public enum Direction {
        /**
         * Order matters: the ordinal is the dir value, so OUTWARD is 0 and RETURN is 1. Reordering
         * or inserting a constant shifts them.
         */
        OUTWARD,
        RETURN
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDisplay() {
        return display;
    }

    public void setDisplay(String display) {
        this.display = display;
    }

    public Direction getDirection() {
        return direction;
    }

    public void setDirection(Direction direction) {
        this.direction = direction;
    }
}
