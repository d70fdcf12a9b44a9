package com.is.android.views.schedules.nextdeparturesv2.model;

import com.is.android.domain.schedules.nextdepartures.v3.SchedulesDirect;
import com.is.android.views.schedules.nextdeparturesv2.model.base.NextDepartureAdapterInterface;

/**
 * Row of a station timesboard: one departing train with its line and time.
 */
public class NextDepartureTimeboardsAdapterItem implements NextDepartureAdapterInterface {
    /**
     * Final: a row keeps one departure for its whole life, and nothing here checks it for null.
     */
    private final SchedulesDirect schedulesDirect;

    public NextDepartureTimeboardsAdapterItem(SchedulesDirect schedulesDirect) {
        this.schedulesDirect = schedulesDirect;
    }

    public SchedulesDirect getSchedulesDirect() {
        return schedulesDirect;
    }
}
