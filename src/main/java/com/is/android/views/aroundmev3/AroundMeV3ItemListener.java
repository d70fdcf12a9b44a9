/*
 * Callbacks for taps on nearby items: stop areas and stop points with their line, bike parks,
 * stands and general proximities. The around-me fragment handles each of these by opening the
 * matching screen.
 */
package com.is.android.views.aroundmev3;

import com.is.android.domain.aroundme.Proximity;
import com.is.android.domain.network.location.BikePark;
import com.is.android.domain.network.location.line.Line;
import com.is.android.domain.network.location.stop.StopArea;
import com.is.android.domain.network.location.stop.StopPoint;
import com.is.android.views.roadmapv2.timeline.view.steps.stand.TimelineStandInterface;

public interface AroundMeV3ItemListener {
    void onStopAreaClicked(Line line, StopArea stopArea);
    void onBikeParkClicked(BikePark bikePark);
    void onParkClicked(TimelineStandInterface timelineStandInterface);
    void onStopPointClicked(Line line, StopPoint stopPoint);
    void onProximityClicked(Proximity proximity);
}
