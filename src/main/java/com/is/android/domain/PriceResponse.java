package com.is.android.domain;

import com.google.gson.annotations.Expose;

/**
 * Price the service computes for a ride-sharing trip between two points of an ad.
 */
public class PriceResponse {

    /**
     * Reads as 0 when the key is absent from the JSON.
     */
    @Expose
    private int price;

    public int getPrice() {
        return price;
    }
}
