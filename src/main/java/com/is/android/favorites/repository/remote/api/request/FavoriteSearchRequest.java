/*
 * Holds a saved journey search as a request body: origin, destination, intermediate places, modes
 * and a display order. It also carries a generic data payload that has no @Expose, and an id that
 * Gson may read but never writes. Callers set from and to before calling generateId, which derives
 * the id from them. addMode and addVia append to lists that start empty, while setModes and setVia
 * replace those lists outright.
 */
package com.is.android.favorites.repository.remote.api.request;

import com.google.gson.annotations.Expose;
import com.is.android.favorites.domain.ISPlace;

import java.util.ArrayList;
import java.util.List;

public class FavoriteSearchRequest<T> {

    @Expose
    private int displayOrder = 0;
    @Expose
    private ISPlace from;
    @Expose
    private ISPlace to;
    @Expose
    private List<String> modes = new ArrayList<>();
    @Expose
    private List<ISPlace> via = new ArrayList<>();

    /**
     * serialize = false means the id can be filled from a response but is left out of outgoing
     * bodies.
     */
    @Expose(serialize = false)
    private String id;
    private T data;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public void setVia(List<ISPlace> via) {
        this.via = via;
    }

    public List<String> getModes() {
        return modes;
    }

    public void setModes(List<String> modes) {
        this.modes = modes;
    }

    public int getDisplayOrder() {
        return displayOrder;
    }

    public void setDisplayOrder(int displayOrder) {
        this.displayOrder = displayOrder;
    }

    public void addMode(String mode) {
        this.modes.add(mode);
    }

    public void addVia(ISPlace place) {
        this.via.add(place);
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    /**
     * Joins the two places' toString values with a colon, so places printing A and B give A:B.
     * Both from and to must be set first, or this throws NullPointerException.
     */
    public void generateId() {
        id = from.toString() + ":" + to.toString();
    }
}
