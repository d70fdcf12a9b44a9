/*
 * A mutable holder that is filled in as one journey type's request progresses: the loaded flag,
 * the journeys, an error message or Retrofit error, and two dates kept as strings. The fields are
 * independent, and setting one leaves the others as they were. compareTo reads only the journey
 * type, so sorting a list of these orders it by the type's integer value.
 */
package com.is.android.views.trip.resultsv2.tab;

import androidx.annotation.NonNull;

import com.is.android.domain.trip.results.Journey;
import com.is.android.domain.trip.results.JourneyType;

import java.util.List;

import retrofit.RetrofitError;

/**
 * The state of one journey type's request in a results tab: loading, the journeys found, or the
 * error met. Results sort by journey type, which fixes the order of the sections.
 */
public class JourneyTypeResult implements Comparable<JourneyTypeResult> {

    /**
     * Final and set only by the constructor; it is the identity of this result and the only field
     * compareTo reads.
     */
    private final int journeyType;
    private boolean loaded;
    private List<Journey> journeys;
    private String errorMsg;
    private RetrofitError errorException;
    private String previousArrivalDate;
    private String nextStartDate;

    public JourneyTypeResult(int journeyType) {
        this.journeyType = journeyType;
    }

    public int getJourneyType() {
        return journeyType;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public List<Journey> getJourneys() {
        return journeys;
    }

    public void setJourneys(List<Journey> journeys) {
        this.journeys = journeys;
    }

    /**
     * Null and empty both count as no message, so setErrorMsg("") makes this return false.
     */
    public boolean hasErrorMsg() {
        return errorMsg != null && !errorMsg.isEmpty();
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public RetrofitError getErrorException() {
        return errorException;
    }

    public void setErrorException(RetrofitError errorException) {
        this.errorException = errorException;
    }

    /**
     * Both dates are kept exactly as set and are not parsed here.
     */
    public String getPreviousArrivalDate() {
        return previousArrivalDate;
    }

    public void setPreviousArrivalDate(String previousArrivalDate) {
        this.previousArrivalDate = previousArrivalDate;
    }

    public String getNextStartDate() {
        return nextStartDate;
    }

    public void setNextStartDate(String nextStartDate) {
        this.nextStartDate = nextStartDate;
    }

    /**
     * Each of these three checks compares the stored type with one JourneyType constant.
     */
    public boolean isRideSharingAdJourneyType() {
        return journeyType == JourneyType.RIDESHARING_AD;
    }

    public boolean isMultimodalJourneyType() {
        return journeyType == JourneyType.MULTIMODAL;
    }

    public boolean isPrivateTaxiJourney() {
        return journeyType == JourneyType.PRIVATE_TAXI;
    }

    @Override
    public int compareTo(@NonNull JourneyTypeResult other) {
        // Integer.compare avoids overflowing a subtraction; comparing type 1 with type 3 gives a
        // negative number, so type 1 sorts first.
        return Integer.compare(journeyType, other.journeyType);
    }
}
