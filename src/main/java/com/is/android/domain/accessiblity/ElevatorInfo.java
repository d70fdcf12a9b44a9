/*
 * Holds elevator and accessibility details for one stop area, plus optional booking data, as plain
 * fields with getters and setters. Through DateFormatInterface it also gives the date pattern to
 * use with this object.
 */
package com.is.android.domain.accessiblity;

import com.is.android.tools.date.DateFormatInterface;

import java.util.ArrayList;
import java.util.List;

public class ElevatorInfo implements DateFormatInterface {

    private String stopAreaId;
    private String stopAreaName;
    /**
     * Kept as text; the code here puts no rule on its values.
     */
    private String wheelchairBoarding;
    /**
     * Kept as raw text; turning it into a date is left to callers, who can use the pattern from
     * getDateFormat.
     */
    private String lastupdate;
    /**
     * Starts as an empty list, so getElevators returns non-null until setElevators is given null.
     */
    private List<Elevator> elevators = new ArrayList<>();
    private Booking booking;


    public String getStopAreaId() {
        return stopAreaId;
    }

    public void setStopAreaId(String stopAreaId) {
        this.stopAreaId = stopAreaId;
    }

    public String getStopAreaName() {
        return stopAreaName;
    }

    public void setStopAreaName(String stopAreaName) {
        this.stopAreaName = stopAreaName;
    }

    public String getWheelchairBoarding() {
        return wheelchairBoarding;
    }

    public void setWheelchairBoarding(String wheelchairBoarding) {
        this.wheelchairBoarding = wheelchairBoarding;
    }

    public String getLastupdate() {
        return lastupdate;
    }

    public void setLastupdate(String lastupdate) {
        this.lastupdate = lastupdate;
    }

    public Booking getBooking() {
        return booking;
    }

    /**
     * True only when a booking has been set to a non-null value; callers can check this before
     * using getBooking.
     */
    public boolean hasBookingInfo() {
        return booking != null;
    }

    public void setBooking(Booking booking) {
        this.booking = booking;
    }

    public List<Elevator> getElevators() {
        return elevators;
    }

    public void setElevators(List<Elevator> elevators) {
        this.elevators = elevators;
    }

    /**
     * Fixed pattern with a four-digit year, two-digit month and day, and a 24-hour time down to
     * seconds, separated by a space.
     */
    @Override
    public String getDateFormat() {
        return "yyyy-MM-dd HH:mm:ss";
    }
}
