package com.is.android.domain;

/**
 * Body rating the other party of a ride-sharing request, with an optional comment.
 */
public class UserJourneyRatingRequest {

    /**
     * No range is checked here. The comment may be null.
     */
    public int rate;
    public String comment;

    public UserJourneyRatingRequest(int rate, String comment) {
        this.rate = rate;
        this.comment = comment;
    }
}
