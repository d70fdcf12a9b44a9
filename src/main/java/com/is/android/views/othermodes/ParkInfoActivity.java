package com.is.android.views.othermodes;

import android.app.Activity;
import android.content.Intent;

import com.is.android.Contents;
import com.is.android.domain.network.location.parks.Park;
import com.is.android.views.roadmapv2.timeline.view.steps.stand.StandDetailsActivity;

/**
 * Details of a park (capacity, availability, price, position), opened from the other modes lists.
 */
public class ParkInfoActivity extends StandDetailsActivity {

    /**
     * The park is handed over through {@link Contents#setStand}, as the stand screens read it.
     */
    public static void launchActivityWithParkSelected(Activity activity, Park park) {
        // A null activity or park makes this do nothing.
        if (activity == null || park == null) {
            return;
        }
        // Set before starting, so the new screen finds this park when it reads the stand.
        Contents.get().setStand(park);
        activity.startActivity(new Intent(activity, ParkInfoActivity.class));
    }
}
