/*
 * String constants for the ride-sharing roles, a source-only StringDef so lint can check them, and
 * a lookup from a role string to its display string resource.
 */
package com.is.android.domain.ridesharing;

import androidx.annotation.StringDef;
import androidx.annotation.StringRes;

import com.is.android.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class RideSharingType {

    public static final String PASSENGER = "PASSENGER";
    public static final String DRIVER = "DRIVER";
    public static final String ALTERNATE = "ALTERNATE";


    @Retention(RetentionPolicy.SOURCE)
    @StringDef({PASSENGER, DRIVER, ALTERNATE})
    public @interface Def {}

    /**
     * DRIVER and PASSENGER map to their labels; ALTERNATE, null or any other string gets
     * R.string.empty. The constant is on the left of equals, so null input does not throw.
     */
    @StringRes public static int getStringId(String rideSharingType) {
        if (DRIVER.equals(rideSharingType)) {
            return R.string.ridesharing_driver;
        }
        if (PASSENGER.equals(rideSharingType)) {
            return R.string.ridesharing_passenger;
        }
        return R.string.empty;
    }

}
