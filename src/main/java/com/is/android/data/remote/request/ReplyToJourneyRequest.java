package com.is.android.data.remote.request;

import com.is.android.data.remote.request.journey.JourneysParametersRequest;
import com.is.android.domain.PaymentSelection;
import com.is.android.domain.ridesharing.ad.AdDayChoice;

import java.util.List;

/**
 * Body of a passenger's reply to a ride-sharing journey: the days chosen, how they pay, and where
 * they get on and off.
 */
public class ReplyToJourneyRequest {

    public String journeyid;
    public List<AdDayChoice> choices;
    public PaymentSelection payment;
    /**
     * from and to are where the passenger gets on and off.
     */
    public JourneysParametersRequest.JourneyFromTo from;
    public JourneysParametersRequest.JourneyFromTo to;
}
