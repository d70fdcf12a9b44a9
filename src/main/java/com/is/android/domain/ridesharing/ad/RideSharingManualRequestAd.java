package com.is.android.domain.ridesharing.ad;

/**
 * Body of a free-text request sent to the author of a ride-sharing ad.
 */
public class RideSharingManualRequestAd {

    /**
     * Public, so Jackson writes it as the "message" field of the request body.
     */
    public String message;

    public RideSharingManualRequestAd(String message) {
        this.message = message;
    }
}
