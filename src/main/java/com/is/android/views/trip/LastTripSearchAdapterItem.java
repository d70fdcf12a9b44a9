/*
 * Holds one row of the trip-search list: either a section title or a trip parameter, tagged with
 * an int type that the adapter and its delegates switch on. Title rows carry only a string, and
 * trip rows carry only a parameter, which may be null; each getter returns whatever the chosen
 * constructor stored.
 */
package com.is.android.views.trip;

import androidx.annotation.IntDef;

import com.is.android.domain.trip.TripParameter;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class LastTripSearchAdapterItem {
    private TripParameter lastParameter;
    private String sectionTitle;

    public int type;
    public static final int TYPE_TITLE = 1;
    public static final int TYPE_LAST_TRIP = 2;
    public static final int TYPE_FAV_TRIP = 3;

    /**
     * Source-only annotation that limits type arguments to the three constants for lint checks; at
     * run time any int is still accepted.
     */
    @IntDef({TYPE_TITLE, TYPE_LAST_TRIP, TYPE_FAV_TRIP})
    @Retention(RetentionPolicy.SOURCE)
    public @interface LastTripSearchAdapterType {
    }

    public LastTripSearchAdapterItem(@LastTripSearchAdapterType int type) {
        this(type, (TripParameter) null);
    }

    public LastTripSearchAdapterItem(String sectionTitle) {
        this.type = TYPE_TITLE;
        this.sectionTitle = sectionTitle;
    }

    public LastTripSearchAdapterItem(@LastTripSearchAdapterType int type, TripParameter lastParameter) {
        this.type = type;
        this.lastParameter = lastParameter;
    }

    public TripParameter getParameter() {
        return lastParameter;
    }

    public String getSectionTitle() {
        return sectionTitle;
    }

    @LastTripSearchAdapterType
    public int getType() {
        return type;
    }
}
