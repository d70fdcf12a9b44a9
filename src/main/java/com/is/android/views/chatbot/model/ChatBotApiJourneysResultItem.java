package com.is.android.views.chatbot.model;

import com.is.android.domain.JourneysReponse;
import com.is.android.domain.trip.TripParameter;

/**
 * The journeys found for the trip the user asked for, with the search that found them.
 */
public class ChatBotApiJourneysResultItem implements ChatBotAdapterItem {
    private final JourneysReponse journeys;
    /**
     * The search behind the journeys, replayed when the user taps. If null, the tap does nothing.
     */
    private final TripParameter tripParameter;

    public ChatBotApiJourneysResultItem(JourneysReponse journeys, TripParameter tripParameter) {
        this.journeys = journeys;
        this.tripParameter = tripParameter;
    }

    public JourneysReponse getJourneys() {
        return journeys;
    }

    public TripParameter getTripParameter() {
        return tripParameter;
    }
}
