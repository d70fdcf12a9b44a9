package com.is.android.data.remote.request;

/**
 * Body creating the user's ride-sharing journey from a journey of the search results.
 */
public class CreateUserJourneyRequest {

    private String journeyid;

    public CreateUserJourneyRequest(String journeyid) {
        this.journeyid = journeyid;
    }

    /**
     * The getter name gives the JSON key "journeyid".
     */
    public String getJourneyid() {
        return journeyid;
    }
}
