/*
 * Callbacks through which timeline rows hand user actions back to their host. These include
 * opening next departures for a line, showing a step on the map, choosing bike parks or stands,
 * scrolling the timeline, editing or creating a journey, sending feedback and evicting a stop or
 * line.
 */
package com.is.android.views.roadmapv2.timeline;

import androidx.annotation.NonNull;

import com.is.android.domain.network.location.line.Line;
import com.is.android.domain.network.location.stop.Stop;
import com.is.android.domain.network.location.stop.StopPoint;
import com.is.android.domain.trip.results.step.PrivateBikeStep;
import com.is.android.domain.trip.results.step.Step;
import com.is.android.views.roadmapv2.timeline.view.steps.stand.TimelineStandInterface;

public interface RoadmapV2TimelineListener {
    void showNextDepartures(Line line, StopPoint originStop, String destinationLabel);
    /**
     * Overload taking string ids and labels for origin and destination instead of a StopPoint
     * object.
     */
    void showNextDepartures(Line line, String id, String originStopLabel, String destinationId, String destinationLabel);
    void sendFeedback();
    void pickBikeParkAlternatives(@NonNull PrivateBikeStep bikeStep);
    /**
     * pos is a position in the timeline adapter, not an index into the trip's steps.
     */
    void scrollTimelineToSeeAdapterPos(int pos);
    void seeStepOnMap(Step step);
    void changeStand(TimelineStandInterface stand);
    void pickStandAlternatives(@NonNull TimelineStandInterface stand);
    void createUserJourney();
    void editTrip();
    void redirectToCreateAd();
    void showElevatorsDetail();
    void evictPoint(@NonNull final Stop point);
    void evictLine(@NonNull final Line line);
}
