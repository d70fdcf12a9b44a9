/*
 * Shows stop areas as map markers whose snippet lists the short names of the lines serving each
 * area. Lines are looked up by id in the shared line manager. Unknown lines and train lines are
 * always dropped, and school lines are dropped unless the school option is on.
 */
package com.is.android.components.overlay;

import android.content.Context;

import androidx.annotation.Nullable;

import com.google.android.gms.maps.model.LatLng;
import com.calberio.data.transport.Modes;
import com.is.android.Contents;
import com.is.android.R;
import com.is.android.domain.network.location.line.Line;
import com.is.android.domain.network.location.stop.StopArea;
import com.is.android.tools.Tools;

/**
 * Overlay use for stop areas
 */

public class StopAreaOverlay extends MapOverlay<StopArea> {

    public StopAreaOverlay(Context c) {
        super(c, R.drawable.ic_mode_bus_map);
    }

    public StopAreaOverlay(Context c, int drawableRes) {
        super(c, drawableRes);
    }


    @Override
    @Nullable
    public LatLng getLatLngPosition(@Nullable StopArea bike) {
        return bike != null ? bike.getPosition() : null;
    }

    @Override
    public @Nullable
    String getItemId(@Nullable StopArea stopArea) {
        return stopArea != null ? stopArea.getId() : null;
    }

    @Override
    public @Nullable
    String getTitle(@Nullable StopArea stopArea) {
        return stopArea != null ? stopArea.getName() : null;
    }

    @Override
    public @Nullable
    String getSnippet(@Nullable StopArea stopArea) {

        String linesWithoutMetro = "";
        StringBuilder res = new StringBuilder(getContext().getResources().getString(R.string.lines_available) + " : ");
        // The option is read once per snippet, not once per line.
        boolean scholarLine = Tools.scholarOption(getContext());


        for (String linesId : stopArea.getLineIds()) {
            // The line returned here may be null for an unknown line id, in which case it is skipped.
            Line line = Contents.get().getLineManager().getLineById(linesId);
            if (line == null) {
                continue;
            }

            //skip scholar lines unless the scholar option is enabled
            if (line.getScholar() == 1 && scholarLine == false) {
                continue;
            }

            //exclude train lines from snippet
            if (line.getMode().equals(Modes.TRAIN.getMode())) {
                continue;
            }

            // Names are joined with a trailing space; for lines A, B (train) and C the result is
            // "A C " before trimming.
            linesWithoutMetro += line.getSname() + " ";
        }

        // Trimming removes the last space; with no line left the snippet is the label followed by
        // " : " and nothing after it.
        linesWithoutMetro = linesWithoutMetro.trim();
        res.append(linesWithoutMetro);

        return res.toString();
    }
}
