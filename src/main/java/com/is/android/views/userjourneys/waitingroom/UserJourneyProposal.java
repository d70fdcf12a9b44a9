/*
 * Pairs a ridesharing path with the user journey it belongs to, as two final fields fixed at
 * construction.
 */
package com.is.android.views.userjourneys.waitingroom;

import com.is.android.domain.ridesharing.userjourney.UserJourney;
import com.is.android.domain.trip.results.Path;

public class UserJourneyProposal {
    public final Path ridesharingPath;
    public final UserJourney userJourney;

    public UserJourneyProposal(Path path, UserJourney userJourney) {
        this.ridesharingPath = path;
        this.userJourney = userJourney;
    }
}
