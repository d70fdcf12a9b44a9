package com.is.android.views.schedules.nextdeparturesv2.model.base;

/**
 * Any row of the next-departures lists (section headers, time rows, timesboard rows).
 */
public interface NextDepartureAdapterInterface {
}
