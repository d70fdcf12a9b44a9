package com.is.android.favorites.domain;

import com.google.gson.annotations.Expose;

/**
 * Gson model of a car park kept in a favourite place.
 */
public class ISPark extends ISBasePlace {

}
