/*
 * Step subtype that adds no fields or behaviour of its own.
 */
package com.is.android.domain.trip.results.step;

public class RideSharingCheckInAndOutStep extends Step {
}
