package com.is.android.domain.ridesharing.ad;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.List;

/**
 * Ride-sharing ads a search or a user's list returns.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RideSharingAds {

    /**
     * Starts empty, so a response that lacks the field yields an empty list rather than null.
     */
    private List<RideSharingAd> ridesharingads = new ArrayList<>();

    public List<RideSharingAd> getRidesharingads() {
        return ridesharingads;
    }
}
