/*
 * Shows timetable entries as map markers at their stop positions. Each entry's id joins its
 * vehicle journey and stop area, the title is the stop point name, and the snippet gives the
 * departure time unless the app runs as a map app.
 */
package com.is.android.components.overlay;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.maps.model.LatLng;
import com.is.android.R;
import com.is.android.domain.network.NetworkIds;
import com.is.android.domain.schedules.vehiclejourney.Timetable;
import com.is.android.tools.date.DateTools;

/**
 * Use for load timetable in this view
 */

public class TimetableOverlay extends MapOverlay<Timetable> {

    public TimetableOverlay(Context c) {
        super(c, R.drawable.ic_marker);
    }


    public TimetableOverlay(Context c, int drawableRes) {
        super(c, drawableRes);
    }

    @Override
    @Nullable
    public LatLng getLatLngPosition(@Nullable Timetable timetable) {
        return timetable != null ? timetable.getPosition() : null;
    }

    @Override
    public @Nullable
    String getItemId(@Nullable Timetable timetable) {
        // For example, journey "VJ1" at stop area "SA2" gives the id "VJ1|SA2".
        return timetable != null ? timetable.getVehicleJourney() + "|" + timetable.getStopareaid() : null;
    }

    @Override
    public @Nullable
    String getTitle(@Nullable Timetable timetable) {
        return timetable != null ? timetable.getStoppointname() : null;
    }

    @Override
    public @Nullable
    String getSnippet(@NonNull Timetable timetable) {

        // A map app always gets ""; otherwise the departure label plus the hours from DateTools is
        // shown, and null results only for a null timetable.
        return NetworkIds.isMapApps() ? "" : timetable != null ? getContext().getResources().getString(R.string.departureat) + " " + DateTools.getHours(timetable.getDeparturedatetime(), timetable) : null;
    }
}
