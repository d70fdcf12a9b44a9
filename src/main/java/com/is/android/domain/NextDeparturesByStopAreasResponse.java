/*
 * Gson model of a batch next departures answer: one entry per stop area, plus the timestamp string
 * sent with it.
 */
package com.is.android.domain;

import com.google.gson.annotations.Expose;
import com.is.android.domain.schedules.nextdepartures.v3.SchedulesStopArea;
import java.util.ArrayList;
import java.util.List;

/**
 * Next departures of several stop areas asked in one batch.
 */
public class NextDeparturesByStopAreasResponse {

    /**
     * Initialised empty, so a reply without stopAreas gives an empty list rather than null.
     */
    @Expose
    private List<SchedulesStopArea> stopAreas = new ArrayList<>();
    @Expose
    private String timestamp;

    public List<SchedulesStopArea> getStopAreas() {
        return stopAreas;
    }

    public String getTimestamp() {
        return timestamp;
    }
}
