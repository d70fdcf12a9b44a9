/*
 * Contract for a timeline step row: the text for its title, subtitle, mobility facilities and
 * intermediate steps, its duration in seconds, departure hour, location and locality, and its
 * stand.
 */
package com.is.android.views.roadmapv2.timeline;

import com.is.android.views.roadmapv2.timeline.model.base.TimelineAdapterItem;
import com.is.android.views.roadmapv2.timeline.view.steps.stand.TimelineStandInterface;

public interface TimelineStepInterface extends TimelineAdapterItem {
    CharSequence getTimelineTitle();

    boolean hasTimelineIntermediateSteps();
    String getTimelineIntermediateStepsLabel();
    CharSequence getTimelineSubtitle();
    CharSequence getTimelineMobilityFacilities();

    int getTimelineDurationInSec();
    String getTimelineDepartureHour();
    String getTimelineDepartureLocation();
    String getTimelineDepartureLocality();

    TimelineStandInterface getStand();
}
