package com.is.android.domain;

import com.google.gson.annotations.Expose;
import com.is.android.domain.network.location.event.Event;
import java.util.ArrayList;
import java.util.List;

/**
 * Events of the network, or of one community.
 */
public class EventsResponse {

    /**
     * Empty if the key is absent. An explicit JSON null yields null.
     */
    @Expose
    private List<Event> events = new ArrayList<>();

    public List<Event> getEvents() {
        return events;
    }
}
