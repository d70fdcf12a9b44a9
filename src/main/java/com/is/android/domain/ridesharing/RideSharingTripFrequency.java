package com.is.android.domain.ridesharing;

/**
 * How often a ride-sharing trip is made; the names are the trip types of RideSharingAd.
 */
public enum RideSharingTripFrequency {
    /**
     * Names must match RideSharingAd's trip types exactly, so renaming a constant breaks that
     * match.
     */
    ONEWAY,
    ROUNDTRIP,
    REGULAR
}
