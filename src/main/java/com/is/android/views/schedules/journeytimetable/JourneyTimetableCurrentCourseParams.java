/*
 * Carries eight values as one object: seven strings and a Destination, each read and written
 * through a getter and setter pair. Nothing is checked or converted, so the business date and the
 * timestamp stay as strings exactly as given, and any field may be null.
 */
package com.is.android.views.schedules.journeytimetable;

import com.is.android.domain.network.location.Destination;

public class JourneyTimetableCurrentCourseParams {

    private String stoppointid;

    private String lineId;

    private String lineMode;

    private String businessdate;

    private String operatorid;

    private String vehiclejourneyid;

    private String timestamp;

    private Destination currentDestination;

    /**
     * Leaves every field null; callers fill it through the setters, so a half-filled instance is
     * possible and every getter can return null.
     */
    public JourneyTimetableCurrentCourseParams() {
    }

    /**
     * Stores each argument as given; the first seven parameters are all strings in a row, so
     * swapping two of them at a call site still compiles and silently stores values in the wrong
     * fields.
     */
    public JourneyTimetableCurrentCourseParams(String stoppointid, String lineId, String lineMode, String businessdate, String operatorid, String vehiclejourneyid, String timestamp, Destination currentDestination) {
        this.stoppointid = stoppointid;
        this.lineId = lineId;
        this.lineMode = lineMode;
        this.businessdate = businessdate;
        this.operatorid = operatorid;
        this.vehiclejourneyid = vehiclejourneyid;
        this.timestamp = timestamp;
        this.currentDestination = currentDestination;
    }

    public Destination getCurrentDestination() {
        // Returns the stored Destination object itself, so changes made through the returned
        // reference are seen by every holder of this params object.
        return currentDestination;
    }

    public void setCurrentDestination(Destination currentDestination) {
        this.currentDestination = currentDestination;
    }

    public String getStoppointid() {
        return stoppointid;
    }

    public void setStoppointid(String stoppointid) {
        this.stoppointid = stoppointid;
    }

    public String getLineId() {
        return lineId;
    }

    public void setLineId(String lineId) {
        this.lineId = lineId;
    }

    public String getLineMode() {
        return lineMode;
    }

    public void setLineMode(String lineMode) {
        this.lineMode = lineMode;
    }

    public String getBusinessdate() {
        return businessdate;
    }

    public void setBusinessdate(String businessdate) {
        this.businessdate = businessdate;
    }

    public String getOperatorid() {
        return operatorid;
    }

    public void setOperatorid(String operatorid) {
        this.operatorid = operatorid;
    }

    public String getVehiclejourneyid() {
        return vehiclejourneyid;
    }

    public void setVehiclejourneyid(String vehiclejourneyid) {
        this.vehiclejourneyid = vehiclejourneyid;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
