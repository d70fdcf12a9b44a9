package com.is.android.favorites.domain;

import com.google.gson.annotations.Expose;

/**
 * Gson model of a park-and-ride kept in a favourite place.
 */
public class ISParkAndRide extends ISBasePlace {

}
