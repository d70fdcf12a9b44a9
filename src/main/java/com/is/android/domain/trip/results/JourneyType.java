/*
 * Integer codes for journey kinds, with predicates that test a code against fixed groups.
 */
package com.is.android.domain.trip.results;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Arrays;
import java.util.List;

public class JourneyType {

    /**
     * Source-retained marker annotation with no members, so it is discarded by the compiler.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Def {
    }

    public static final int PUBLIC_TRANSPORT = 1;
    public static final int PRIVATE_BIKE = 3;
    public static final int BIKESHARING = 2;
    public static final int PARKANDRIDE = 4;
    public static final int PTANDPARKANRIDE = 5;
    public static final int PARKS = 6;
    public static final int WALKANDPARKS = 7;
    public static final int RIDESHARING_DRIVER = 8;
    public static final int RIDESHARING_PASSENGER = 9;
    public static final int TYPE_DRIVE = 10;
    public static final int RIDESHARING_AD = 11;
    public static final int WALK = 12;
    public static final int MULTIMODAL = 13;
    public static final int PRIVATE_TAXI = 15;

    /**
     * Fixed-size lists; contains boxes the int argument before comparing.
     */
    public static final List<Integer> BIKES = Arrays.asList(PRIVATE_BIKE, BIKESHARING);
    public static final List<Integer> RIDESHARING_JOURNEY = Arrays.asList(RIDESHARING_DRIVER, RIDESHARING_PASSENGER);

    public static boolean isBikeJourney(int type) {
        return BIKES.contains(type);
    }
    public static boolean isRidesharingJourney(int type) {
        return RIDESHARING_JOURNEY.contains(type);
    }
    public static boolean isCarJourney(int type) {
        // The park-based kinds count as car journeys; TYPE_DRIVE is not included.
        return (type == PARKANDRIDE || type == PTANDPARKANRIDE || type == PARKS || type == WALKANDPARKS);
    }
    public static boolean isTransportJourney(int type) {
        // Only PUBLIC_TRANSPORT qualifies; MULTIMODAL does not.
        return type == PUBLIC_TRANSPORT;
    }

}
