package com.is.android.data.remote.request;

/**
 * One stop of a batch of next-departures questions: a stop area, and optionally the line asked.
 */
public class NextDeparturesRequest {

    public String stopareaid;
    /**
     * Null when no particular line is asked.
     */
    public String lineid;

    public NextDeparturesRequest(String stopareaid, String lineid) {
        this.stopareaid = stopareaid;
        this.lineid = lineid;
    }
}
