package com.is.android.domain;

import com.google.gson.annotations.Expose;
import com.is.android.domain.network.location.Destination;
import java.util.ArrayList;
import java.util.List;

/**
 * Destinations of the network, or of one line at one stop area.
 */
public class DestinationsResponse {

    /**
     * Stays an empty list if the key is absent. An explicit null in the JSON replaces it with
     * null.
     */
    @Expose
    private List<Destination> destinations = new ArrayList<>();
    /**
     * Kept as the raw string. It is never parsed here.
     */
    @Expose
    private String timestamp;

    public List<Destination> getDestinations() {
        return destinations;
    }

    public String getTimestamp() {
        return timestamp;
    }
}
