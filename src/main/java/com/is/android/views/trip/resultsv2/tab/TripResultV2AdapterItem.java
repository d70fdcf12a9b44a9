/*
 * Rows are made by one of five constructors. Each constructor fixes the journey type and the row
 * kind, then adds the payload that kind uses: an error text with its tab type, a ride sharing ad
 * result, a journey, or previous and next dates. Fields that the chosen constructor does not set
 * stay null or 0. Only the error exception can change after construction.
 */
package com.is.android.views.trip.resultsv2.tab;

import com.is.android.ISApp;
import com.is.android.R;
import com.is.android.domain.ridesharing.ad.RideSharingAdResult;
import com.is.android.domain.trip.results.Journey;

/**
 * Row of a trip results tab. Its kind (getTripResultV2AdapterItemType) picks the delegate: 1
 * section, 2 ride sharing ad, 3 "leave with", 4 journey, 5 loading, 6 error, 8 earlier/later
 * dates, 9 multimodal, 10 external ride sharing, 12 private taxi.
 */
public class TripResultV2AdapterItem {

    private final int journeyType;
    private final int tripResultV2AdapterItemType;
    private Journey journey;
    private RideSharingAdResult rideSharingAdResult;
    private String errorMsg;
    private Exception errorException;
    private int tripResultsTabType;
    private String previousDate;
    private String nextDate;

    public TripResultV2AdapterItem(int journeyType, int tripResultV2AdapterItemType) {
        this.journeyType = journeyType;
        this.tripResultV2AdapterItemType = tripResultV2AdapterItemType;
    }

    /**
     * Error rows; this is the only constructor that sets tripResultsTabType, which stays 0
     * otherwise.
     */
    public TripResultV2AdapterItem(int journeyType, int tripResultV2AdapterItemType, String errorMsg, int tripResultsTabType) {
        this(journeyType, tripResultV2AdapterItemType);
        this.errorMsg = errorMsg;
        this.tripResultsTabType = tripResultsTabType;
    }

    public TripResultV2AdapterItem(int journeyType, int tripResultV2AdapterItemType, RideSharingAdResult rideSharingAdResult) {
        this(journeyType, tripResultV2AdapterItemType);
        this.rideSharingAdResult = rideSharingAdResult;
    }

    public TripResultV2AdapterItem(int journeyType, int tripResultV2AdapterItemType, Journey journey) {
        this(journeyType, tripResultV2AdapterItemType);
        this.journey = journey;
    }

    /**
     * Rows for the earlier and later dates carry both strings as given.
     */
    public TripResultV2AdapterItem(int journeyType, int tripResultV2AdapterItemType, String previousDate, String nextDate) {
        this(journeyType, tripResultV2AdapterItemType);
        this.previousDate = previousDate;
        this.nextDate = nextDate;
    }

    public int getJourneyType() {
        return journeyType;
    }

    public int getTripResultV2AdapterItemType() {
        return tripResultV2AdapterItemType;
    }

    public Journey getJourney() {
        return journey;
    }

    public RideSharingAdResult getRideSharingAdResult() {
        return rideSharingAdResult;
    }

    /**
     * Title of a section row: the name of its journey type.
     */
    public String getSectionName() {
        // The array is read on each call, so the names follow the current resources. The journey
        // type is the index: with five names, type 4 gives names[4] and type 5 gives an empty
        // title.
        String[] names = ISApp.getAppContext().getResources().getStringArray(R.array.trip_results_section_names);
        return journeyType < names.length ? names[journeyType] : "";
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    /**
     * The failure behind an error row, when one is known; the row then shows it instead of the
     * message.
     */
    public Exception getErrorException() {
        return errorException;
    }

    /**
     * The only payload that can be set after construction.
     */
    public void setErrorException(Exception errorException) {
        this.errorException = errorException;
    }

    public int getTripResultsTabType() {
        return tripResultsTabType;
    }

    public String getPreviousDate() {
        return previousDate;
    }

    public String getNextDate() {
        return nextDate;
    }
}
