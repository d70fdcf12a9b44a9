package com.is.android.views.userjourneys.navigation;

/**
 * EventBus event: a ride sharing action (PICKUP, COMPLETE...) between two user journeys was
 * accepted by the server.
 */
public class UserNavigationRideSharingRequestActionSuccess {
    /**
     * The action name as sent to the server, e.g. PICKUP or COMPLETE; compared as a plain string.
     */
    private final String actionRequest;
    private final String fromUserJourneyId;
    private final String toUserJourneyId;

    /**
     * All fields are final and set once, so one instance can be handed to every subscriber.
     */
    public UserNavigationRideSharingRequestActionSuccess(String actionRequest, String fromUserJourneyId, String toUserJourneyId) {
        this.actionRequest = actionRequest;
        this.fromUserJourneyId = fromUserJourneyId;
        this.toUserJourneyId = toUserJourneyId;
    }

    public String getActionRequest() {
        return actionRequest;
    }

    public String getFromUserJourneyId() {
        return fromUserJourneyId;
    }

    public String getToUserJourneyId() {
        return toUserJourneyId;
    }
}
