/*
 * Pairs a park with a row type so one list can hold both park rows and loading rows. The
 * constructors that take only a type leave the park null. getAddressToDisplay returns an empty
 * string in that case, and getName dereferences the park directly.
 */
package com.is.android.views.ridesharingparks;

import com.is.android.domain.ridesharing.RideSharingPark;

public class RideSharingParkModel {

    public static final int TYPE_LOADING = 0;
    public static final int TYPE_PARK = 1;

    private RideSharingPark rideSharingPark;
    private int type;

    public RideSharingParkModel() {
    }

    public RideSharingParkModel(RideSharingPark rideSharingPark, int type) {
        this.rideSharingPark = rideSharingPark;
        this.type = type;
    }

    public RideSharingParkModel(int type) {
        this(null, type);
    }

    public RideSharingParkModel(RideSharingPark rideSharingPark) {
        this(rideSharingPark, TYPE_PARK);
    }

    public RideSharingPark getRideSharingPark() {
        return rideSharingPark;
    }

    public int getType() {
        return type;
    }

    public String getAddressToDisplay() {
        if (rideSharingPark != null) {
            // The result is empty only when both address and city are null; in every other case
            // the two values are joined as address, comma, city.
            if (rideSharingPark.getAddress() == null && rideSharingPark.getCity() == null)
                return "";
            return rideSharingPark.getAddress() + ", " + rideSharingPark.getCity();
        }
        return "";
    }

    public String getName() {
        return rideSharingPark.getName();
    }

}
