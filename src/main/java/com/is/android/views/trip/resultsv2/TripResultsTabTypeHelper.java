/*
 * Decides how each results tab presents its content and computes the number that tab shows.
 * getTripResultsTabDisplayType picks, per tab type (and for CAR per network), whether a tab shows
 * only an icon, a duration next to the icon, or a counter. getTextValueInTab uses that choice and
 * the journey results collected for the tab to produce either the shortest total time or a count;
 * Long.MAX_VALUE means there is nothing to show. fromString turns a tab name into its
 * TripResultsTabType constant. TripResultsTabIconTextLayout reads the same display type to decide
 * how to render the value.
 */
package com.is.android.views.trip.resultsv2;

import android.util.SparseArray;

import androidx.annotation.IntDef;

import com.is.android.domain.network.NetworkIds;
import com.is.android.domain.trip.results.Journey;
import com.is.android.tools.Tools;
import com.is.android.views.trip.results.TripResultsTabType;
import com.is.android.views.trip.resultsv2.tab.JourneyTypeResult;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Collection;
import java.util.List;

public class TripResultsTabTypeHelper {
    /**
     * Display styles a tab can take; the shown code only compares these values with each other.
     */
    @IntDef({TripResultsTabDisplayType.ICON, TripResultsTabDisplayType.TEXT_WITH_ICON, TripResultsTabDisplayType.ICON_WITH_COUNTER})
    @Retention(RetentionPolicy.SOURCE)
    public @interface TripResultsTabDisplayType {
        int ICON = 1;
        int TEXT_WITH_ICON = 2;
        int ICON_WITH_COUNTER = 3;
    }

    /**
     * index is a TripResultsTabType value. CAR is the only tab whose style depends on the network:
     * text with icon, counter or icon, according to which NetworkIds check matches first. UNKNOWN
     * and unlisted values fall back to ICON.
     */
    static int getTripResultsTabDisplayType(int index) {
        switch (index) {
            case TripResultsTabType.RIDESHARING:
                return TripResultsTabDisplayType.ICON_WITH_COUNTER;
            case TripResultsTabType.WALK:
                return TripResultsTabDisplayType.TEXT_WITH_ICON;
            case TripResultsTabType.CAR:
                if (NetworkIds.isSQY() || NetworkIds.isModalis()) {
                    return TripResultsTabDisplayType.TEXT_WITH_ICON;
                } else if (NetworkIds.isDestineo()) {
                    return TripResultsTabDisplayType.ICON_WITH_COUNTER;
                } else {
                    return TripResultsTabDisplayType.ICON;
                }
            case TripResultsTabType.WALKTOCAR:
                return TripResultsTabDisplayType.ICON;
            case TripResultsTabType.BIKE:
                return TripResultsTabDisplayType.TEXT_WITH_ICON;
            case TripResultsTabType.PRIVATETAXI:
                return TripResultsTabDisplayType.ICON_WITH_COUNTER;
            case TripResultsTabType.TRANSPORT:
                return TripResultsTabDisplayType.TEXT_WITH_ICON;
            default:
                return TripResultsTabDisplayType.ICON;
        }
    }


    /**
     * Matching ignores case through toUpperCase, so "car" and "Car" both give CAR. Null, empty or
     * unlisted names give UNKNOWN.
     */
    public static int fromString(String text) {
        if (text != null && !text.equals("")) {
            switch (text.toUpperCase()) {
                case "RIDESHARING":
                    return TripResultsTabType.RIDESHARING;
                case "TRANSPORT":
                    return TripResultsTabType.TRANSPORT;
                case "BIKE":
                    return TripResultsTabType.BIKE;
                case "CAR":
                    return TripResultsTabType.CAR;
                case "WALKTOCAR":
                    return TripResultsTabType.WALKTOCAR;
                case "WALK":
                    return TripResultsTabType.WALK;
                case "PRIVATETAXI":
                    return TripResultsTabType.PRIVATETAXI;
                default:
                    return TripResultsTabType.UNKNOWN;
            }
        } else {
            return TripResultsTabType.UNKNOWN;
        }
    }

    /**
     * Returns Long.MAX_VALUE when there are no results, for tab types without a case, and when a
     * minimum-time path finds no journey. Otherwise it returns a minimum total time or a count,
     * depending on the tab.
     */
    public static long getTextValueInTab(final int curTabType, SparseArray<JourneyTypeResult> mapJourneyTypeResults) {
        if (mapJourneyTypeResults == null || mapJourneyTypeResults.size() == 0) {
            return Long.MAX_VALUE;
        }
        // The sparse array's values are turned into a collection, and the emptiness check is
        // repeated on that collection.
        Collection<JourneyTypeResult> journeyTypeResults = Tools.asList(mapJourneyTypeResults);
        if (journeyTypeResults.isEmpty()) {
            return Long.MAX_VALUE;
        }
        // curMinTotalTime starts at Long.MAX_VALUE so that the first Math.min keeps the first real
        // time.
        long minTotalTime, curMinTotalTime = Long.MAX_VALUE;
        int tab = getTripResultsTabDisplayType(curTabType);

        // TRANSPORT always maps to TEXT_WITH_ICON, so only CAR on a network whose style is
        // ICON_WITH_COUNTER takes the counting path below.
        switch (curTabType) {
            case TripResultsTabType.TRANSPORT:
            case TripResultsTabType.CAR:

                // display the duration or the number of journeys depending on the display type
                if (tab == TripResultsTabDisplayType.ICON_WITH_COUNTER) {
                    // DISPLAY THE NUMBER OF JOURNEYS
                    long mNbJouneys = 0;

                    // With one result, an error message makes the count 0. With several, the
                    // journeys of every result are summed whether or not it reports an error, e.g.
                    // 2 + 0 + 3 = 5.
                    if (journeyTypeResults.size() == 1) {
                        for (JourneyTypeResult journeyTypeResult : journeyTypeResults) {
                            if (!journeyTypeResult.hasErrorMsg()) {
                                mNbJouneys = getNbJourneys(journeyTypeResult.getJourneys());
                            }
                            break;
                        }
                    } else {

                        for (JourneyTypeResult journeyTypeResult : journeyTypeResults) {
                            mNbJouneys += getNbJourneys(journeyTypeResult.getJourneys());
                        }

                    }
                    return mNbJouneys;
                } else {
                    // DISPLAY THE MINIMUM TOTALTIME BETWEEN ALL THE JOURNEYS
                    if (journeyTypeResults.size() == 1) {
                        // A single error-free result with a journey list returns its own minimum
                        // directly. Otherwise the loop below still runs over that result, and a
                        // null journey list yields Long.MAX_VALUE.
                        for (JourneyTypeResult journeyTypeResult : journeyTypeResults) {

                            if (journeyTypeResult != null && !journeyTypeResult.hasErrorMsg() && journeyTypeResult.getJourneys() != null) {
                                return getJourneyMinTotalTime(journeyTypeResult.getJourneys());
                            }
                            break;
                        }
                    }
                    // Example: results with total times [900, 600] and [1200] give min(600, 1200)
                    // = 600.
                    for (JourneyTypeResult journeyTypeResult : journeyTypeResults) {
                        minTotalTime = getJourneyMinTotalTime(journeyTypeResult.getJourneys());
                        curMinTotalTime = Math.min(curMinTotalTime, minTotalTime);
                    }
                    return curMinTotalTime;
                }

            case TripResultsTabType.BIKE:

                // DISPLAY THE MINIMUM TOTALTIME BETWEEN ALL THE JOURNEYS

                curMinTotalTime = Long.MAX_VALUE;
                // minTotalTime keeps the running minimum across results, so both variables end
                // equal. Error flags are not consulted on this path.
                minTotalTime = Long.MAX_VALUE;
                for (JourneyTypeResult journeyTypeResult : journeyTypeResults) {
                    minTotalTime = Math.min(getJourneyMinTotalTime(journeyTypeResult.getJourneys()), minTotalTime);
                    curMinTotalTime = Math.min(curMinTotalTime, minTotalTime);
                }
                return curMinTotalTime;

            case TripResultsTabType.WALK:

                // DISPLAY THE MINIMUM TOTALTIME BETWEEN ALL THE JOURNEYS
                if (journeyTypeResults.size() == 1) {
                    // Same rules as the time path for TRANSPORT and CAR: one error-free result
                    // returns directly, otherwise the minimum over all results is taken.
                    for (JourneyTypeResult journeyTypeResult : journeyTypeResults) {

                        if (journeyTypeResult != null && !journeyTypeResult.hasErrorMsg() && journeyTypeResult.getJourneys() != null) {
                            return getJourneyMinTotalTime(journeyTypeResult.getJourneys());
                        }
                        break;
                    }
                }
                for (JourneyTypeResult journeyTypeResult : journeyTypeResults) {
                    minTotalTime = getJourneyMinTotalTime(journeyTypeResult.getJourneys());
                    curMinTotalTime = Math.min(curMinTotalTime, minTotalTime);
                }
                return curMinTotalTime;


            case TripResultsTabType.RIDESHARING:

                // DISPLAY THE NUMBER OF CARPOOLING JOURNEYS
                if (journeyTypeResults.size() == 1) {
                    // One error-free result returns its journey count. If that result has an
                    // error, the summing loop below still counts its journeys.
                    for (JourneyTypeResult journeyTypeResult : journeyTypeResults) {

                        if (!journeyTypeResult.hasErrorMsg()) {
                            return getNbJourneys(journeyTypeResult.getJourneys());
                        }
                        break;
                    }
                }
                long mNbResults = 0;
                for (JourneyTypeResult journeyTypeResult : journeyTypeResults) {
                    mNbResults += getNbJourneys(journeyTypeResult.getJourneys());
                }
                return mNbResults;
            case TripResultsTabType.PRIVATETAXI:

                // DISPLAY THE NUMBER OF TAXI RIDES
                if (journeyTypeResults.size() == 1) {
                    // Taxi tabs count rides, not journeys, and only the first journey of each
                    // result is read; e.g. first journeys with 3 and 2 rides give 5.
                    for (JourneyTypeResult journeyTypeResult : journeyTypeResults) {
                        if (!journeyTypeResult.hasErrorMsg()) {
                            return getNbTaxiResults(journeyTypeResult.getJourneys());
                        }
                        break;
                    }
                }
                long mNbTaxiResults = 0;
                for (JourneyTypeResult journeyTypeResult : journeyTypeResults) {
                    mNbTaxiResults += getNbTaxiResults(journeyTypeResult.getJourneys());
                }
                return mNbTaxiResults;
            default:
                return Long.MAX_VALUE;
        }
    }

    /**
     * A null or empty list gives Long.MAX_VALUE, which callers treat as no duration.
     */
    private static long getJourneyMinTotalTime(List<Journey> journeys) {
        long curMinTotalTime = Long.MAX_VALUE;
        if (journeys == null) {
            return curMinTotalTime;
        }
        for (Journey journey : journeys) {
            curMinTotalTime = Math.min(journey.getTotaltime(), curMinTotalTime);
        }
        return curMinTotalTime;

    }

    private static long getNbJourneys(List<Journey> journeys) {
        // A null list counts as 0 journeys.
        return (journeys == null ? 0 : journeys.size());
    }

    private static long getNbTaxiResults(List<Journey> journeys) {
        // Reads only the first journey; its taxi info and rides list must be non-null, or this
        // throws.
        return (journeys != null && journeys.size() > 0 ? journeys.get(0).getTaxiInfo().getRides().size() : 0);
    }

}
