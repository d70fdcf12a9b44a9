package com.is.android.domain.trip.results;

/**
 * Builds the options parameter of the car journey searches, in the services' format
 * "[name=value,...]" (for instance "[avoidtolls=1]").
 */
public final class JourneyOptionsDef {

    private static final String AVOID_TOLLS = "avoidtolls";

    private JourneyOptionsDef() {
    }

    public static String isAvoidingTolls(boolean avoidTolls) {
        // false still sends the option, as "[avoidtolls=0]"; true gives "[avoidtolls=1]".
        return "[" + AVOID_TOLLS + "=" + (avoidTolls ? 1 : 0) + "]";
    }
}
