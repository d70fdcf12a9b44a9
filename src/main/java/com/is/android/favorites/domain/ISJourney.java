package com.is.android.favorites.domain;

import com.google.gson.annotations.Expose;
import java.util.ArrayList;
import java.util.List;

/**
 * Gson model of a saved journey search: its ends, via points and chosen modes. The lists are never
 * null, so readers can add to them.
 */
public class ISJourney {

    @Expose
    private ISPlace from;
    @Expose
    private ISPlace to;
    @Expose
    private List<ISPlace> via;
    @Expose
    private List<ISMode> modes;

    /**
     * Gson calls this constructor, so lists absent from the JSON stay empty rather than null.
     */
    public ISJourney() {
        via = new ArrayList<>();
        modes = new ArrayList<>();
    }

    public ISPlace getFrom() {
        return from;
    }

    public void setFrom(ISPlace from) {
        this.from = from;
    }

    public ISPlace getTo() {
        return to;
    }

    public void setTo(ISPlace to) {
        this.to = to;
    }

    public List<ISPlace> getVia() {
        return via;
    }

    /**
     * Stores the caller's list itself; later changes to it show through here.
     */
    public void setVia(List<ISPlace> via) {
        this.via = via;
    }

    public List<ISMode> getModes() {
        return modes;
    }

    public void setModes(List<ISMode> modes) {
        this.modes = modes;
    }
}
