package com.is.android.favorites.domain;

import com.google.gson.annotations.Expose;

/**
 * Gson model of a company site kept in a favourite place.
 */
public class ISCompanyPlace extends ISBasePlace {

}
