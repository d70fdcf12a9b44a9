package com.is.android.favorites.repository.remote.api.request;

import com.google.gson.annotations.Expose;

/**
 * Position of a favorite place as the favorites service reads and writes it.
 */
public class GisPoint {

    /**
     * Boxed so a missing coordinate stays null instead of reading as 0.0, which is a real
     * position.
     */
    @Expose
    private Double latitude;
    @Expose
    private Double longitude;

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }
}
