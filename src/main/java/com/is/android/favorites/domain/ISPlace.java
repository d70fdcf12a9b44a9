/*
 * Describes a place such as a stop or an address for JSON mapping with Gson, and supplies the type
 * and id used in cache keys. Name, city and coordinates are kept twice, in this object's fields
 * and in an ISAddress created by the constructor. The setters write both copies, but the getters
 * read only the address.
 */
package com.is.android.favorites.domain;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ISPlace {

    public enum Type {
        STOP_AREA,
        ADDRESS,
        BIKE_SHARING_STATION,
        PARK_AND_RIDE,
        PARK,
        CAR_SHARING_STATION,
        FLIGHT,
        EXTERNAL_LOCATION,
        RIDE_SHARING_PARK,
        EVENT,
        COMPANY_PLACE,
        STOP_POINT,
        STOP_PLACE,
        PARKANDRIDE,
        STOPAREA;


        /**
         * Scans the constants in declaration order, so the mapping depends on that order. Example:
         * fromOrdinal(2) returns BIKE_SHARING_STATION, and any value outside 0 to 14, such as -1,
         * falls back to ADDRESS.
         */
        public static Type fromOrdinal(int ordinal) {
            for(Type type : Type.values()) {
                if (type.ordinal() == ordinal) {
                    return type;
                }
            }
            return ADDRESS;


        }
    }

    @Expose
    private String id;
    /**
     * The JSON key is "label", not "name".
     */
    @Expose
    @SerializedName("label")
    private String name;
    @Expose
    private String city;
    /**
     * With serialize = false, Gson reads an address from JSON but never writes one; output carries
     * only the top-level name, city and coordinate fields.
     */
    @Expose(serialize = false)
    private ISAddress address;
    @Expose
    private double lat;
    @Expose
    private double lon;
    @Expose
    private Type type;
    @Expose
    private ISStopArea stopArea;
    @Expose
    private ISPark park;
    @Expose
    private ISParkAndRide parkAndRide;
    @Expose
    private ISRideSharingPark rideSharingPark;
    @Expose
    private ISCompanyPlace companyPlace;

    /**
     * Creating the address here lets the setters and getters use it at once, with no null check.
     */
    public ISPlace() {
        address = new ISAddress();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLat(double lat) {
        this.lat = lat;
        this.address.setLat(lat);
    }

    public void setLon(double lon) {
        this.lon = lon;
        this.address.setLon(lon);
    }

    public void setName(String name) {
        this.name = name;
        this.address.setName(name);
    }

    public void setCity(String city) {
        this.city = city;
        this.address.setCity(city);
    }

    /**
     * Reads the address copy only, so a value written straight into the lat field, as Gson does by
     * reflection, is not seen here unless the address holds it too.
     */
    public double getLat() {
        return address.getLat();
    }

    public double getLon() {
        return address.getLon();
    }

    public String getCity() {
        return address.getCity();
    }

    public String getName() {
        return address.getName();
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public ISStopArea getStopArea() {
        return stopArea;
    }

    public void setStopArea(ISStopArea stopArea) {
        this.stopArea = stopArea;
    }

    public ISPark getPark() {
        return park;
    }

    public void setPark(ISPark park) {
        this.park = park;
    }

    public ISParkAndRide getParkAndRide() {
        return parkAndRide;
    }

    public void setParkAndRide(ISParkAndRide parkAndRide) {
        this.parkAndRide = parkAndRide;
    }

    public ISRideSharingPark getRideSharingPark() {
        return rideSharingPark;
    }

    public void setRideSharingPark(ISRideSharingPark rideSharingPark) {
        this.rideSharingPark = rideSharingPark;
    }

    public ISCompanyPlace getCompanyPlace() {
        return companyPlace;
    }

    public void setCompanyPlace(ISCompanyPlace companyPlace) {
        this.companyPlace = companyPlace;
    }

    public ISAddress getAddress() {
        return address;
    }

    /**
     * Replaces the copy that the getters read; the lat, lon, name and city fields keep their old
     * values.
     */
    public void setAddress(ISAddress address) {
        this.address = address;
    }

    /**
     * Needs a non-null type. Example: STOP_AREA at 45.19, 5.72 prints "STOP_AREA|45.19,5.72".
     */
    public String toString() {
        return this.type.name() + "|" + this.getLat() + "," + this.getLon();
    }
}
