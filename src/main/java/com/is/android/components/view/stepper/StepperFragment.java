package com.is.android.components.view.stepper;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;

import com.is.android.domain.ridesharing.ad.RideSharingAd;
import com.is.android.domain.trip.results.pathinfo.RoadInfos;

import com.is.android.R;

/**
 * One step of a {@link StepperActivity}.
 */
public abstract class StepperFragment extends Fragment {

    /**
     * The ride-sharing ad the steps work on, for the steps of an ad.
     */
    protected RideSharingAd ad;

    /**
     * Costs and distances of the ad's car route, once computed.
     */
    private RoadInfos roadInfos;

    /**
     * Null until set.
     */
    public RoadInfos getRoadInfos() {
        return roadInfos;
    }

    public void setRoadInfos(RoadInfos roadInfos) {
        this.roadInfos = roadInfos;
    }

    /**
     * Called on a tap of the next button: returns true when the step is valid and the stepper
     * may go on, false to stay on this step.
     */
    public abstract boolean onNextButton();

    /**
     * Toolbar title while this step shows, or null to keep the activity's title.
     */
    @Nullable
    public String getTitle(Context context) {
        // The activity keeps the toolbar's current title when this is null.
        return null;
    }

    /**
     * Toolbar subtitle while this step shows, or null for none.
     */
    @Nullable
    public CharSequence getSubTitle(Context context) {
        // The activity always applies this, so null clears any earlier subtitle.
        return null;
    }

    /**
     * Label of the next button on this step.
     */
    @StringRes
    public int getNextButtonText() {
        // Defaults to the plain "next" label.
        return R.string.next;
    }
}
