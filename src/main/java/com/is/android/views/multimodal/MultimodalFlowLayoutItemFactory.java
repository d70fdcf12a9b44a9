/*
 * Turns either a trip journey or a ride-sharing user journey into the ordered list of
 * MultimodalItem badges shown for it, in one pass over its paths or steps. For trip journeys,
 * bike-sharing-station paths are always dropped, and walk paths are dropped unless the journey
 * type is public transport or walk. A ride-sharing ad path then yields a single user item, and any
 * other path yields a mode/line/disruption item, followed by distance and operator extras for
 * bike, pbike and walk. For user journeys, walk and bike-sharing-station steps are dropped, an ad
 * step yields one item per request of the journey, and other steps yield a mode item. The class
 * keeps no state, so one instance can serve both overloads.
 */
package com.is.android.views.multimodal;

import androidx.annotation.NonNull;

import com.calberio.data.transport.Modes;
import com.is.android.components.layouts.modeline.MultimodalItem;
import com.is.android.domain.disruptions.Disruption;
import com.is.android.domain.network.location.line.Line;
import com.is.android.domain.ridesharing.Request;
import com.is.android.domain.ridesharing.ad.RideSharingAdResult;
import com.is.android.domain.ridesharing.userjourney.UserJourney;
import com.is.android.domain.ridesharing.userjourney.step.JourneyStep;
import com.is.android.domain.trip.results.Journey;
import com.is.android.domain.trip.results.JourneyType;
import com.is.android.domain.trip.results.Path;
import com.is.android.domain.user.User;
import com.is.android.tools.FormatTools;

import java.util.ArrayList;
import java.util.List;

/**
 * A factory that creates multimodal items from different kinds of instant system journeys.
 */
public class MultimodalFlowLayoutItemFactory {

    /**
     * Iterates over all the paths of a journey and transforms them into multimodal itemViews.
     *
     * @param journey the journey to display
     * @return the list of multimodal itemViews.
     */
    @NonNull
    public List<MultimodalItem> getMultimodalItems(@NonNull Journey journey) {
        List<MultimodalItem> items = new ArrayList<>();
        List<Path> paths = journey.getPaths();
        for (Path path : paths) {
            // The path's raw mode is converted once here and used by both the bike-sharing-station
            // filter and the item branches below.
            Modes mode = Modes.Companion.fromEnum(path.getMode());
            // In a WALK or PUBLIC_TRANSPORT journey a walk path is kept, but in a journey of any
            // other type it is skipped.
            boolean displayWalk = !isWalkStepNotDisplayable(journey, path);
            boolean displayableMode = (!mode.equals(Modes.BIKESHARINGSTATION) && displayWalk);
            if (displayableMode) {
                if (isRideSharingAdMode(mode)) {
                    // Only the first ad result's user is shown, and a null or empty result list
                    // makes the path contribute no item at all.
                    List<RideSharingAdResult> rideSharingAdResults = RideSharingAdResult.from(path);
                    if (rideSharingAdResults != null && !rideSharingAdResults.isEmpty()) {
                        RideSharingAdResult rideSharingAdResult = rideSharingAdResults.get(0);
                        items.add(new MultimodalItem.Builder()
                                .user(rideSharingAdResult.getAd().getUser())
                                .build());
                    }
                } else {
                    // The line stays null when the path has no vehicle journey, yet the mode item
                    // is still added with its disruption.
                    Line line = null;
                    if (path.getVehiclejourney() != null) {
                        line = path.getVehiclejourney().getLine();
                    }
                    Disruption disruption = path.getMaximumPriorityDisruption();
                    items.add(new MultimodalItem.Builder()
                            .mode(mode)
                            .line(line)
                            .disruption(disruption)
                            .build());

                    // For bike, pbike and walk paths the mode item is followed by an operator item
                    // when bike-sharing data exists, then a distance text item in every case, so
                    // such a path yields two or three items.
                    if (mode.equals(Modes.BIKE) || mode.equals(Modes.PBIKE) || mode.equals(Modes.WALK)) {
                        if (path.getBikeSharing() != null) {
                            items.add(new MultimodalItem.Builder()
                                    .mode(mode)
                                    .operatorId(path.getBikeSharing().getOperatorId())
                                    .build());
                        }
                        items.add(new MultimodalItem.Builder()
                                .text(FormatTools.formatDistance(path.getDistance()))
                                .build());
                    }
                }
            }
        }
        return items;
    }

    @NonNull
    public List<MultimodalItem> getMultimodalItems(@NonNull UserJourney journey) {
        List<MultimodalItem> items = new ArrayList<>();
        List<JourneyStep> steps = journey.getSteps();
        for (JourneyStep step : steps) {
            Modes mode = step.getMode();
            // Unlike the Journey overload, walk steps are dropped whatever the journey type.
            boolean displayableMode = (!mode.equals(Modes.BIKESHARINGSTATION) && !mode.equals(Modes.WALK));
            if (displayableMode) {
                if (isRideSharingAdMode(mode)) {
                    // Requests are read from the whole journey, not the step, so each ride-sharing
                    // ad step adds one user item per request, and an empty request list adds
                    // nothing.
                    List<Request> requests = journey.getRequests();
                    for (Request request : requests) {
                        User otherUser = request.getOtherUser();
                        items.add(new MultimodalItem.Builder()
                                .user(otherUser)
                                .request(request)
                                .build());
                    }
                } else {
                    // The line is built from the step's vehicle journey info instead of a domain
                    // Line object.
                    Line line = Line.createUnknownLine(step.getVehicleJourneyInfo());
                    items.add(new MultimodalItem.Builder()
                            .mode(mode)
                            .line(line)
                            .build());
                }
            }
        }
        return items;
    }

    private boolean isRideSharingAdMode(Modes mode) {
        // A null mode is treated as not being a ride-sharing ad.
        boolean bool = mode != null && mode.equals(Modes.RIDESHARINGAD);
        return bool;
    }

    /**
     * Returns true only for a walk path in a journey whose type is neither PUBLIC_TRANSPORT nor
     * WALK; a null journey returns false, so its walk paths stay visible.
     */
    private boolean isWalkStepNotDisplayable(Journey journey, Path path) {
        if (journey == null) {
            return false;
        }
        switch (journey.getJourneyType()) {
            case JourneyType.PUBLIC_TRANSPORT:
                return false;
            case JourneyType.WALK:
                return false;
            default:
                return Modes.Companion.fromEnum(path.getMode()).equals(Modes.WALK);
        }
    }
}
