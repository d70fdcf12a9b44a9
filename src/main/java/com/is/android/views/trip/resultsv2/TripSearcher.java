/*
 * Callbacks that let result pages open a road map or rerun the search.
 */
package com.is.android.views.trip.resultsv2;

public interface TripSearcher {

    public void seeRoadMap(int selectedOffer, int selectedSection);

    public void refreshTripSearch();
}
