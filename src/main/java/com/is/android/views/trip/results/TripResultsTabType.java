/*
 * Integer identifiers for the trip-results tabs. Source retention means the annotation only lets
 * lint check int parameters. No constant takes the value 6, and UNKNOWN (-1) marks a tab name that
 * was not recognised.
 */
package com.is.android.views.trip.results;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
@IntDef({TripResultsTabType.UNKNOWN, TripResultsTabType.RIDESHARING, TripResultsTabType.TRANSPORT, TripResultsTabType.BIKE, TripResultsTabType.CAR, TripResultsTabType.WALKTOCAR, TripResultsTabType.WALK, TripResultsTabType.PRIVATETAXI})
public @interface TripResultsTabType {
    int UNKNOWN = -1;
    int RIDESHARING = 0;
    int TRANSPORT = 1;
    int BIKE = 2;
    int CAR = 3;
    int WALKTOCAR = 4;
    int WALK = 5;
    int PRIVATETAXI = 7;
}
