/*
 * Holder with no logic: each getter returns the object last set, or null, and no setter checks
 * that the parts set fit one another or the favorite's kind. A reader has to test each part for
 * null before using it.
 */
package com.is.android.favorites.domain.schedule;

import com.google.gson.annotations.Expose;
import com.is.android.favorites.domain.ISDirection;
import com.is.android.favorites.domain.ISLine;
import com.is.android.favorites.domain.ISStopArea;
import com.is.android.favorites.domain.ISStopPoint;

/**
 * Gson model of a favourite schedule: the line and the stops (and direction or destination) its
 * departures are asked for; which of them are set depends on the favourite's FavoriteType.
 */
public class ISSchedule {

    @Expose
    private ISLine line;
    @Expose
    private ISStopArea stopArea;
    /**
     * fromStopArea and toStopArea go together for a trip between two stop areas;
     * IFavoriteScheduleRequest reads the same-named parts of an IFavoriteSchedule only for
     * LINE_STOPAREA_TO_STOPAREA.
     */
    @Expose
    private ISStopArea fromStopArea;
    @Expose
    private ISStopArea toStopArea;
    @Expose
    private ISStopPoint stopPoint;
    @Expose
    private ISDirection direction;
    /**
     * Plain text, unlike direction; IFavoriteScheduleRequest sends the same-named value only for
     * LINE_STOPAREA_DISPLAY, and sends direction only for the two direction kinds.
     */
    @Expose
    private String destinationName;

    public ISLine getLine() {
        return line;
    }

    public void setLine(ISLine line) {
        this.line = line;
    }

    public ISStopArea getStopArea() {
        return stopArea;
    }

    public void setStopArea(ISStopArea stopArea) {
        this.stopArea = stopArea;
    }

    public ISStopArea getFromStopArea() {
        return fromStopArea;
    }

    public void setFromStopArea(ISStopArea fromStopArea) {
        this.fromStopArea = fromStopArea;
    }

    public ISStopArea getToStopArea() {
        return toStopArea;
    }

    public void setToStopArea(ISStopArea toStopArea) {
        this.toStopArea = toStopArea;
    }

    public ISStopPoint getStopPoint() {
        return stopPoint;
    }

    public void setStopPoint(ISStopPoint stopPoint) {
        this.stopPoint = stopPoint;
    }

    public ISDirection getDirection() {
        return direction;
    }

    public void setDirection(ISDirection direction) {
        this.direction = direction;
    }

    public String getDestinationName() {
        return destinationName;
    }

    public void setDestinationName(String destinationName) {
        this.destinationName = destinationName;
    }
}
