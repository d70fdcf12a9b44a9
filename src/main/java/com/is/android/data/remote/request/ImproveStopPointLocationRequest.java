/*
 * Carries a crowd-sourced correction of a stop point's position for one line: the proposed new
 * coordinates, plus the reporting user's own position and its accuracy. Callers fill it through
 * setters and turn it into a JSON string with toJson, which uses the JsonMapper mapper.
 */
package com.is.android.data.remote.request;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.is.android.components.mapper.JsonMapper;

public class ImproveStopPointLocationRequest {

    private String lineId;
    private ImprovedLocation newLocation;
    private CrowdSourcingUserLocation userLocation;

    public String getLineId() {
        return lineId;
    }

    public void setLineId(String lineId) {
        this.lineId = lineId;
    }

    public ImprovedLocation getNewLocation() {
        return newLocation;
    }

    public void setNewLocation(ImprovedLocation newLocation) {
        this.newLocation = newLocation;
    }

    public CrowdSourcingUserLocation getUserLocation() {
        return userLocation;
    }

    public void setUserLocation(CrowdSourcingUserLocation userLocation) {
        this.userLocation = userLocation;
    }

    /**
     * Callers can tell a failed serialization apart only by checking for an empty result, since no
     * exception escapes this method.
     */
    public String toJson(){
        String result = "";
        try {
             result = JsonMapper.INSTANCE.mapper().writeValueAsString(this);
        } catch (JsonProcessingException e) {
            // serialization failure yields an empty string
        }
        return result;
    }

    public static class CrowdSourcingUserLocation{
        /**
         * A primitive, so an accuracy that was never set reads as 0 rather than null.
         */
        private int accuracy;
        private ImprovedLocation position;

        public int getAccuracy() {
            return accuracy;
        }

        public void setAccuracy(int accuracy) {
            this.accuracy = accuracy;
        }

        public ImprovedLocation getPosition() {
            return position;
        }

        public void setPosition(ImprovedLocation position) {
            this.position = position;
        }
    }

    public static class ImprovedLocation{
        /**
         * Boxed Doubles let a coordinate stay null when it was never set, unlike the int accuracy
         * of the user location.
         */
        private Double lat;
        private Double lon;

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
}
