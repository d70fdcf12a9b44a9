package com.is.android.domain.network;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * Line settings of the network: the ids of the lines it puts forward as favourites, whose
 * disruptions the home screen shows.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class NetworkLines {

    /**
     * Null when the network sends no favourites, so check before iterating.
     */
    private List<String> favorites;

    public List<String> getFavorites() {
        return favorites;
    }
}
