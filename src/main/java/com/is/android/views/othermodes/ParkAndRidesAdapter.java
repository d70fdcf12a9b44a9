package com.is.android.views.othermodes;

import androidx.annotation.StringRes;

import com.is.android.R;
import com.is.android.domain.network.location.parks.ParkAndRide;

/**
 * Recycler adapter of the park and ride stands.
 */
public class ParkAndRidesAdapter extends ParksAdapter<ParkAndRide> {

    public ParkAndRidesAdapter(OnItemClickListener onItemClickListener) {
        super(onItemClickListener);
    }

    /**
     * Only the empty-list message differs from ParksAdapter. Rows bind the same way.
     */
    @StringRes
    @Override
    public int getEmptyListMessage() {
        return R.string.no_park_and_rides;
    }
}
