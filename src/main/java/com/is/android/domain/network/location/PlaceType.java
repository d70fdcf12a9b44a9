/*
 * Defines the type strings stored in Place.type and tests whether a string's leading segment,
 * before any pipe, names one of them.
 */
package com.is.android.domain.network.location;

import com.is.android.tools.StringTools;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class PlaceType {

    public static final String ADDRESS = "ADDRESS";
    public static final String STOP_POINT = "STOPPOINT";
    public static final String STOP_AREA = "STOPAREA";
    public static final String STOP_PLACE = "STOPPLACE";
    public static final String PARK = "PARK";
    public static final String PARK_AND_RIDE = "PARKANDRIDE";
    public static final String RIDE_SHARING_PARK = "RIDESHARINGPARK";
    public static final String BIKE_SHARING_STATION = "BIKESHARINGSTATION";
    public static final String CAR_SHARING_STATION = "CARSHARINGSTATION";
    public static final String EXTERNAL_LOCATION = "EXTERNALLOCATION";
    public static final String EVENT = "EVENT";
    public static final String FLIGHT = "FLIGHT";
    public static final String COMPANY_PLACE = "COMPANYPLACE";

    /**
     * Takes the text before the first pipe, escaped because split takes a regex, and accepts it
     * only on an exact, case-sensitive match with one of the thirteen constants. "STOPAREA|42" and
     * "ADDRESS" pass, while "stoparea|42" and "|ADDRESS" fail. Input rejected by
     * StringTools.isNotEmpty returns false.
     */
    public static boolean startsWith(String s) {
        if(StringTools.isNotEmpty(s)) {
            String prefixe = s.split("\\|")[0];
            switch (prefixe) {
                case ADDRESS:
                case STOP_POINT:
                case STOP_AREA:
                case STOP_PLACE:
                case FLIGHT:
                case PARK:
                case PARK_AND_RIDE:
                case BIKE_SHARING_STATION:
                case CAR_SHARING_STATION:
                case EXTERNAL_LOCATION:
                case EVENT:
                case RIDE_SHARING_PARK:
                case COMPANY_PLACE:
                    return true;
            }
        }
        return false;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface Def {
    }

}
