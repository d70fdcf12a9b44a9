package com.is.android.domain;

import com.google.gson.annotations.Expose;
import com.is.android.domain.network.location.Flight;
import java.util.ArrayList;
import java.util.List;

/**
 * Departing and arriving flights matching a flight reference and a date.
 */
public class FlightsResponse {

    /**
     * Empty when the key is absent. The same applies to arrivals below.
     */
    @Expose
    private List<Flight> departures = new ArrayList<>();
    @Expose
    private List<Flight> arrivals = new ArrayList<>();

    public List<Flight> getDepartures() {
        return departures;
    }

    public List<Flight> getArrivals() {
        return arrivals;
    }
}
