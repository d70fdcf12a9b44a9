package com.is.android.favorites.domain;

import com.google.gson.annotations.Expose;

/**
 * Gson model of the fields every favourite place kind shares: the ISPlace sub-objects (stop area, parks,
 * company place) extend it so a place can be read through one type.
 */
public abstract class ISBasePlace {

    @Expose
    private String id;
    @Expose
    private String name;
    @Expose
    private String city;
    /**
     * Primitive, so an absent lat or lon reads as 0.0. In ISAddress, by contrast, null marks a
     * coordinate unknown.
     */
    @Expose
    private double lat;
    @Expose
    private double lon;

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

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }
}
