/*
 * Carries a journey step's line data as read by Jackson, which maps the JSON keys id, sname,
 * lname, stoppoints and mode onto the fields. getStops turns the stop point list into Stop
 * objects. hasStops tells callers whether that list can be walked.
 */
package com.is.android.domain.ridesharing.userjourney.step;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.is.android.domain.aroundme.StopPointInfo;
import com.is.android.domain.network.location.stop.Stop;

import java.util.ArrayList;
import java.util.List;

public class VehicleJourneyInfo {
    @JsonProperty("id")
    private String lineId;

    @JsonProperty("sname")
    private String lineSname;

    @JsonProperty("lname")
    private String lineLName;

    /**
     * With no annotation, Jackson binds this field through its getter and setter under the name
     * color.
     */
    private String color;

    @JsonProperty("stoppoints")
    private List<StopPointInfo> stopPointInfos;

    @JsonProperty("mode")
    private String mode;

    public String getLineId() {
        return lineId;
    }

    public void setLineId(String lineId) {
        this.lineId = lineId;
    }

    public String getLineSname() {
        return lineSname;
    }

    public void setLineSname(String lineSname) {
        this.lineSname = lineSname;
    }

    public String getLineLName() {
        return lineLName;
    }

    public void setLineLName(String lineLName) {
        this.lineLName = lineLName;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public List<StopPointInfo> getStopPointInfos() {
        return stopPointInfos;
    }

    /**
     * Builds one new Stop per StopPointInfo in list order, copying id, name, coordinates and
     * wheelchair boarding, so two infos give a two-element list. Iterating throws on a null list,
     * so check hasStops first.
     */
    public List<Stop> getStops() {
        final List<Stop> stops = new ArrayList<>();
        for (StopPointInfo stopPointInfo : this.stopPointInfos) {
            final Stop stop = new Stop();
            stop.setId(stopPointInfo.id);
            stop.setName(stopPointInfo.name);
            stop.setLat(stopPointInfo.lat);
            stop.setLon(stopPointInfo.lon);
            stop.setWheelchairboarding(stopPointInfo.wheelchairBoarding);
            stops.add(stop);
        }
        return stops;
    }

    public void setStopPointInfos(List<StopPointInfo> stopPointInfos) {
        this.stopPointInfos = stopPointInfos;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    /**
     * False for both a null list and an empty list.
     */
    public boolean hasStops() {
        return stopPointInfos != null && !stopPointInfos.isEmpty();
    }
}
