package com.is.android.favorites.domain;

import com.google.gson.annotations.Expose;

/**
 * Gson model of a ride-sharing meeting park kept in a favourite place.
 */
public class ISRideSharingPark extends ISBasePlace {

}
