/*
 * Lists the three criteria a user can pick for a trip search, with raw values in CRITERIAS and
 * their localized labels at the same positions in CRITERIAS_TO_DISPLAY.
 */
package com.is.android.domain.trip;

import android.content.res.Resources;

import androidx.annotation.StringDef;

import com.is.android.ISApp;
import com.is.android.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Arrays;
import java.util.List;

public class TripSearchCriteria {

    @StringDef({
            CRITERION_FASTEST,
            CRITERION_FEWER_TRANSFERS,
            CRITERION_LESS_WALKING
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface Def {
    }

    public static final String CRITERION_FASTEST = "FASTEST";
    public static final String CRITERION_FEWER_TRANSFERS = "FEWER_TRANSFERS";
    public static final String CRITERION_LESS_WALKING = "LESS_WALKING";

    /**
     * Unknown values come back unchanged rather than as an empty string; FEWER_TRANSFERS and
     * LESS_WALKING reuse the correspondence and walking labels.
     */
    public static String getCriteriaToDisplay(@Def String criteria) {
        final Resources resources = ISApp.getAppContext().getResources();
        switch (criteria) {
            case CRITERION_FASTEST:
                return resources.getString(R.string.criterion_fastest);
            case CRITERION_FEWER_TRANSFERS:
                return resources.getString(R.string.criterion_correspondence);
            case CRITERION_LESS_WALKING:
                return resources.getString(R.string.criterion_walking);
            default:
                return criteria;
        }
    }

    /**
     * Entry i here pairs with entry i of CRITERIAS_TO_DISPLAY, so both lists must keep the same
     * order.
     */
    public static final List<String> CRITERIAS = Arrays.asList(CRITERION_FASTEST, CRITERION_FEWER_TRANSFERS, CRITERION_LESS_WALKING);

    /**
     * Labels are resolved once, when the class is initialized, so they keep the locale of that
     * moment; the application context must already be available then.
     */
    public static final List<String> CRITERIAS_TO_DISPLAY = Arrays.asList(getCriteriaToDisplay(CRITERION_FASTEST), getCriteriaToDisplay(CRITERION_FEWER_TRANSFERS), getCriteriaToDisplay(CRITERION_LESS_WALKING));
}
