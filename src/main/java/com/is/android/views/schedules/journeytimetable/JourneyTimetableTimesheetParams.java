/*
 * Carries line, stop and direction values as one mutable object, with a getter and setter for
 * every field. Its two constructors fill different sets of fields: both set lineId, lineMode and
 * favoriteType; the first adds a StopPoint, a direction list, the current direction,
 * stopPointDirection, stopPointId and scheduleSearchMode; the second adds destdisplay, stopareaid,
 * stopPointSelectedName and directToStopAreaId. Fields a constructor does not take stay null, so a
 * reader has to check which set was filled.
 */
package com.is.android.views.schedules.journeytimetable;

import com.is.android.domain.network.location.stop.StopPoint;
import com.is.android.domain.schedules.nextdepartures.v3.ScheduleDirection;
import com.is.android.favorites.repository.local.db.entity.FavoriteType;

import java.util.List;

public class JourneyTimetableTimesheetParams {

    /**
     * lineId, lineMode and favoriteType are set by both constructors; the other four fields in
     * this group are filled only by the second constructor or by setters.
     */
    private String lineId;
    private String lineMode;
    private String destdisplay;
    private String stopareaid;
    private String stopPointSelectedName;
    private String directToStopAreaId;
    private FavoriteType favoriteType;

    /**
     * Filled only by the first constructor or by setters; the second constructor leaves all six of
     * these null.
     */
    private StopPoint stopPoint;
    private List<ScheduleDirection> scheduleDirectionList;
    private ScheduleDirection currentScheduleDirection;
    private String stopPointDirection;
    private String stopPointId;
    private String scheduleSearchMode;

    /**
     * Leaves all thirteen fields null; every value then has to come through the setters.
     */
    public JourneyTimetableTimesheetParams() {
    }

    /**
     * Takes nine values, and destdisplay, stopareaid, stopPointSelectedName and directToStopAreaId
     * stay null. The three trailing strings are positional, so swapping stopPointDirection,
     * stopPointId and scheduleSearchMode still compiles.
     */
    public JourneyTimetableTimesheetParams(String lineId, String lineMode, StopPoint stopPoint, List<ScheduleDirection> scheduleDirectionList, ScheduleDirection currentScheduleDirection, String stopPointDirection, String stopPointId, String scheduleSearchMode, FavoriteType favoriteType) {
        this.lineId = lineId;
        this.lineMode = lineMode;
        this.stopPoint = stopPoint;
        this.scheduleDirectionList = scheduleDirectionList;
        this.currentScheduleDirection = currentScheduleDirection;
        this.favoriteType = favoriteType;
        this.stopPointDirection = stopPointDirection;
        this.stopPointId = stopPointId;
        this.scheduleSearchMode = scheduleSearchMode;
    }

    /**
     * Takes seven values, six of them strings in a row that are easy to swap; the stop point, the
     * direction fields, stopPointId and scheduleSearchMode stay null.
     */
    public JourneyTimetableTimesheetParams(String lineId, String lineMode, String destdisplay, String stopareaid, String stopPointSelectedName, String directToStopAreaId, FavoriteType favoriteType) {
        this.lineId = lineId;
        this.lineMode = lineMode;
        this.destdisplay = destdisplay;
        this.stopareaid = stopareaid;
        this.stopPointSelectedName = stopPointSelectedName;
        this.directToStopAreaId = directToStopAreaId;
        this.favoriteType = favoriteType;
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

    public String getDestdisplay() {
        return destdisplay;
    }

    public void setDestdisplay(String destdisplay) {
        this.destdisplay = destdisplay;
    }

    public String getStopareaid() {
        return stopareaid;
    }

    public void setStopareaid(String stopareaid) {
        this.stopareaid = stopareaid;
    }

    public String getStopPointSelectedName() {
        return stopPointSelectedName;
    }

    public void setStopPointSelectedName(String stopPointSelectedName) {
        this.stopPointSelectedName = stopPointSelectedName;
    }

    public String getDirectToStopAreaId() {
        return directToStopAreaId;
    }

    public void setDirectToStopAreaId(String directToStopAreaId) {
        this.directToStopAreaId = directToStopAreaId;
    }

    public FavoriteType getFavoriteType() {
        return favoriteType;
    }

    public void setFavoriteType(FavoriteType favoriteType) {
        this.favoriteType = favoriteType;
    }

    public StopPoint getStopPoint() {
        return stopPoint;
    }

    public void setStopPoint(StopPoint stopPoint) {
        this.stopPoint = stopPoint;
    }

    public List<ScheduleDirection> getScheduleDirectionList() {
        // Returns the stored list itself, so a change made by a caller changes what this object
        // holds.
        return scheduleDirectionList;
    }

    public void setScheduleDirectionList(List<ScheduleDirection> scheduleDirectionList) {
        // Keeps the caller's list reference; later changes to that list show through
        // getScheduleDirectionList.
        this.scheduleDirectionList = scheduleDirectionList;
    }

    public ScheduleDirection getCurrentScheduleDirection() {
        return currentScheduleDirection;
    }

    public void setCurrentScheduleDirection(ScheduleDirection currentScheduleDirection) {
        this.currentScheduleDirection = currentScheduleDirection;
    }

    public String getStopPointDirection() {
        return stopPointDirection;
    }

    public void setStopPointDirection(String stopPointDirection) {
        this.stopPointDirection = stopPointDirection;
    }

    public String getStopPointId() {
        return stopPointId;
    }

    public void setStopPointId(String stopPointId) {
        this.stopPointId = stopPointId;
    }

    public String getScheduleSearchMode() {
        return scheduleSearchMode;
    }

    public void setScheduleSearchMode(String scheduleSearchMode) {
        this.scheduleSearchMode = scheduleSearchMode;
    }
}
