/*
 * Maps the criterion strings of a trip result to localized labels and tells whether a criterion
 * counts as fastest or nearest. Several criteria share one label: FASTEST, FASTEST_2 and
 * BIKE_FASTER all show the fastest string, and isFastest groups the same three values.
 */
package com.is.android.domain.trip;

import android.content.res.Resources;

import androidx.annotation.StringDef;

import com.is.android.ISApp;
import com.is.android.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class TripResultCriteria {

    /**
     * Lint checks the String parameters below against these constants only; with SOURCE retention
     * nothing is kept at runtime.
     */
    @StringDef({
            CRITERION_FASTEST,
            CRITERION_NEAREST,
            CRITERION_CORRESPONDENCE,
            CRITERION_ALTERNATE,
            CRITERION_WALKING,
            CRITERION_MORE_WALKING,
            CRITERION_PEDESTRIAN,
            CRITERION_FASTEST_2,
            CRITERION_BIKE_FASTER,
            CRITERION_BIKE_SAFER,
            CRITERION_BIKE_RECOMENDED
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface Def {
    }
    static final String CRITERION_FASTEST = "FASTEST";
    static final String CRITERION_NEAREST = "NEAREST";
    static final String CRITERION_CORRESPONDENCE = "CORRESPONDENCE";
    static final String CRITERION_ALTERNATE = "ALTERNATE";
    static final String CRITERION_FASTEST_2 = "FASTEST_2";
	static final String CRITERION_WALKING = "WALKING";
	static final String CRITERION_MORE_WALKING = "MORE_WALKING";
	static final String CRITERION_PEDESTRIAN = "PEDESTRIAN";
	static final String CRITERION_BIKE_FASTER = "BIKE_FASTER";
	static final String CRITERION_BIKE_SAFER = "BIKE_SAFER";
	static final String CRITERION_BIKE_RECOMENDED = "BIKE_RECOMMENDED";


    /**
     * No instances are made; callers use the static methods.
     */
    private TripResultCriteria() {

    }

    /**
     * Resources are fetched through the application context on each call, so labels follow the
     * current locale. Example: "BIKE_FASTER" falls through with FASTEST and FASTEST_2 and returns
     * the criterion_fastest string. An unknown value returns an empty string, and a null value
     * throws NullPointerException because Java cannot switch on a null String.
     */
    public static String getCriteriaToDisplay(@Def String criteria) {
        final Resources resources = ISApp.getAppContext().getResources();
        switch (criteria) {
            case CRITERION_NEAREST:
                return resources.getString(R.string.criterion_nearest);
            case CRITERION_CORRESPONDENCE:
                return resources.getString(R.string.criterion_correspondence);
            case CRITERION_ALTERNATE:
                return resources.getString(R.string.criterion_alternate);
			case CRITERION_WALKING:
				return resources.getString(R.string.criterion_walking);
			case CRITERION_MORE_WALKING:
				return resources.getString(R.string.criterion_more_walking);
			case CRITERION_PEDESTRIAN:
				return resources.getString(R.string.criterion_pedestrian);
			case CRITERION_FASTEST:
			case CRITERION_FASTEST_2:
			case CRITERION_BIKE_FASTER:
				return resources.getString(R.string.criterion_fastest);
			case CRITERION_BIKE_RECOMENDED:
				return resources.getString(R.string.criterion_bike_recommended);
			case CRITERION_BIKE_SAFER:
				return resources.getString(R.string.criterion_bike_safest);
            default:
                return "";
        }
    }

	/**
	 * Matches the same three values that share the fastest label above; a new fastest-type
	 * criterion must be added to both switches.
	 */
	public static boolean isFastest(@Def String criteria) {
		switch (criteria) {
			case CRITERION_FASTEST:
			case CRITERION_FASTEST_2:
			case CRITERION_BIKE_FASTER:
				return true;
			default:
				return false;
		}
	}

	/**
	 * Only NEAREST matches; null throws like the other switches.
	 */
	public static boolean isNearest(@Def String criteria) {
		switch (criteria) {
			case CRITERION_NEAREST:
				return true;
			default:
				return false;
		}
	}
}
