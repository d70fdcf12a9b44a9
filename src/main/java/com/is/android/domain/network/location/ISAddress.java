package com.is.android.domain.network.location;

import android.location.Address;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Locale;

/**
 * An address the places service finds at a position (reverse geocoding), turned into an
 * android.location.Address where the platform Geocoder's result is expected.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ISAddress {

    private String name;
    private String postalcode;
    private String city;
    private String country;
    private double lat;
    private double lon;

    public String getName() {
        return name;
    }

    public String getPostalcode() {
        return postalcode;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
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

    /**
     * The address as the platform describes one: position, first address line (the name),
     * locality, postal code and country; parts that are missing stay unset.
     */
    public Address toAddress() {
        // The address takes the device's default locale, whatever country it lies in.
        Address address = new Address(Locale.getDefault());
        // lat and lon are primitives, so an address without a position lands at 0,0 rather than
        // unset.
        address.setLatitude(lat);
        address.setLongitude(lon);
        // Without a name no address line is set, so getMaxAddressLineIndex stays -1 for such an
        // address.
        if (name != null) {
            address.setAddressLine(0, name);
            address.setFeatureName(name);
        }
        address.setLocality(city);
        address.setPostalCode(postalcode);
        address.setCountryName(country);
        return address;
    }
}
