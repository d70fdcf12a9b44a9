/*
 * Defines option key strings and a few numeric defaults for network settings. It inherits its
 * storage and parcelling from GenericOptions and adds no state of its own. CREATOR exists so that
 * unparcelling rebuilds a NetworkOptions rather than the base type.
 */
package com.is.android.domain.network;

import android.os.Parcel;

public class NetworkOptions extends GenericOptions {
    /**
     * Several string values differ from their constant names, such as ENABLE_TP_WALK being
     * "ENABLE_TPWALKONLY" and DISABLE_TPBIKEPRIVATE being "DISABLE_TPPRIVATEBIKE". Search by the
     * string value when tracing a key.
     */
    public static final String NB_DAY_MAX_FUTUR = "TPJOURNEY_NBDAYFUTUR";
    public static final String NB_DAY_MAX_PAST = "TPJOURNEY_NBDAYPAST";
    public static final String DISABLE_OPTIONSCHOLAR = "DISABLE_OPTIONSCHOLAR";
    public static final String DISABLE_TPFUTUR = "DISABLE_TPFUTUR";
    public static final String RIDESHARING_IS_FREE = "RIDESHARING_IS_FREE";
    public static final String PT_TRIP_PLANNER = "PT_TRIP_PLANNER";
    /**
     * This value is "VIANAVIGO", which is not a key pattern like the other constants; it sits
     * beside PT_TRIP_PLANNER.
     */
    public static final String PT_TRIP_PLANNER_VIANAVIGO = "VIANAVIGO";
    public static final String ENABLE_TP_WALK = "ENABLE_TPWALKONLY";
    public static final String DISABLE_TPJOURNEYCAR = "DISABLE_TPJOURNEYCAR";
    public static final String DISABLE_TPJOURNEYPARKNRIDE = "DISABLE_TPJOURNEYPARKNRIDE";
    public static final String DISABLE_TPJOURNEYPARK = "DISABLE_TPJOURNEYPARK";
    public static final String DISABLE_TPRIDESHARING = "DISABLE_TPRIDESHARING";
    public static final String DISABLE_TPJOURNEYPRIVATEBIKE = "DISABLE_TPJOURNEYPRIVATEBIKE";
    public static final String DISABLE_TPBIKESHARING = "DISABLE_TPBIKESHARING";
    public static final String DISABLE_TPBIKEPRIVATE = "DISABLE_TPPRIVATEBIKE";
    public static final String DISABLE_LINEDISRUPTIONS = "DISABLE_LINEDISRUPTIONS";
    public static final String DISABLE_ROADTRAFFIC = "DISABLE_ROADTRAFFIC";
    public static final String DISABLE_GENERALDISRUPTIONS = "DISABLE_GENERALDISRUPTIONS";
    public static final String DISABLE_ROADDISRUPTIONS = "DISABLE_ROADDISRUPTIONS";
    public static final String TIME_PICKER_INTERVAL = "TPJOURNEY_DPICKERINTERVAL";
    public static final String ENABLE_COMMUNITIES = "ENABLE_COMMUNITIES";
    public static final String DISABLE_VIEWBIKESTATION = "DISABLE_VIEWBIKESTATION";
    public static final String DISABLE_VIEWRIDESHARINGPARK = "DISABLE_VIEWRIDESHARINGPARK";
    public static final String DISABLE_VIEWRIDESHARINGAD = "DISABLE_VIEWRIDESHARINGAD";
    public static final String DISABLE_VIEWCARSTATION = "DISABLE_VIEWCARSTATION";
    public static final String DISABLE_VIEWRAILSTATION = "DISABLE_VIEWRAILSATION";
    public static final String DISABLE_VIEWPARK = "DISABLE_VIEWPARK";
    public static final String DISABLE_WALLET = "DISABLE_WALLET";
    public static final String NB_MAXPARK_TP = "TPJOURNEYPARKNRIDE_NBPARK";
    public static final String ENABLE_EVENTS = "ENABLE_EVENTS";
    public static final String ENABLE_AIRPORT = "ENABLE_VIEWAIRPORT";
    public static final String ENABLE_LOYALTY_POINTS = "ENABLE_LOYALTY_POINTS";

    /**
     * A time picker interval of 5, kept beside the TIME_PICKER_INTERVAL key.
     */
    public static final int TIME_PICKER_DEFAULT_INTERVAL = 5;

    /**
     * A sentinel of -1, kept apart from valid counts such as the day or park limits.
     */
    public static final int MISSING_PARAMETER = -1;

    public NetworkOptions() {
        super();
    }


    /**
     * All fields are read by GenericOptions, so the write order stays entirely in the base class.
     */
    protected NetworkOptions(Parcel in) {
        super(in);
    }

    /**
     * Without this CREATOR, unparcelling would not produce the NetworkOptions subtype.
     */
    public static final Creator<NetworkOptions> CREATOR = new Creator<NetworkOptions>() {
        @Override
        public NetworkOptions createFromParcel(Parcel source) {
            return new NetworkOptions(source);
        }

        @Override
        public NetworkOptions[] newArray(int size) {
            return new NetworkOptions[size];
        }
    };
}
