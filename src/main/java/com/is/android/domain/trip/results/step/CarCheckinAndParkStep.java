/*
 * WalkStep whose intermediate-steps label reads "before trip" for mode CARCHECKIN and "after trip"
 * for every other mode.
 */
package com.is.android.domain.trip.results.step;

import com.calberio.data.transport.Modes;
import com.is.android.ISApp;
import com.is.android.R;

public class CarCheckinAndParkStep extends WalkStep {

    @Override
    public String getTimelineIntermediateStepsLabel() {
        return ISApp.getAppContext().getResources().getString(getMode() == Modes.CARCHECKIN ? R.string.path_before_trip : R.string.path_after_trip);
    }
}
