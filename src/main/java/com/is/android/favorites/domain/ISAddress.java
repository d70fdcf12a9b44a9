/*
 * Holds a postal address as a Gson model: a name, city and post code, plus coordinates. Every
 * field carries @Expose, so a Gson that keeps only exposed fields still reads and writes all five.
 */
package com.is.android.favorites.domain;

import com.google.gson.annotations.Expose;

/**
 * Gson model of a postal address; lat and lon stay null until they are known.
 */
public class ISAddress {

    @Expose
    private String name;
    @Expose
    private String city;
    @Expose
    private String postCode;
    /**
     * The coordinates are boxed Double values. Unlike the primitive coordinates of ISBasePlace,
     * which read 0 when absent, these let a caller tell a missing coordinate from 0.
     */
    @Expose
    private Double lat;
    @Expose
    private Double lon;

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

    public String getPostCode() {
        return postCode;
    }

    public void setPostCode(String postCode) {
        this.postCode = postCode;
    }

    /**
     * May return null; unboxing the result into a double then throws a NullPointerException.
     */
    public Double getLat() {
        return lat;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public Double getLon() {
        return lon;
    }

    public void setLon(Double lon) {
        this.lon = lon;
    }
}
