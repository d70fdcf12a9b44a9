/*
 * Renders one journey row of the trip results list, for adapter items whose type code is 4. The
 * delegate builds a title from a park, a park-and-ride or the sort criterion, then passes it to
 * its holder together with the journey and a shared click listener. The holder fills in the times,
 * durations, a cyclability or car-section thermometer, a row of mode and line badges and an
 * optional network logo. The badge list and its accessibility text come from static helpers on the
 * holder, so they can be built from a Journey without any view. The logo flag is a static field
 * that each new delegate overwrites from the current network.
 */
package com.is.android.views.trip.resultsv2.tab.adapterdelegates;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hannesdorfmann.adapterdelegates4.AdapterDelegate;
import com.calberio.data.transport.Modes;
import com.is.android.Contents;
import com.is.android.ISApp;
import com.is.android.R;
import com.is.android.components.layouts.modeline.ModeLineItem;
import com.is.android.components.layouts.modeline.ModesLinesFlowLayout;
import com.is.android.domain.disruptions.Disruption;
import com.is.android.domain.network.NetworkIds;
import com.is.android.domain.network.location.line.Line;
import com.is.android.domain.network.location.parks.Park;
import com.is.android.domain.trip.TripResultCriteria;
import com.is.android.domain.trip.results.ExtendedShape;
import com.is.android.domain.trip.results.Journey;
import com.is.android.domain.trip.results.JourneyType;
import com.is.android.domain.trip.results.Path;
import com.is.android.domain.trip.results.pathinfo.cyclability.Distances;
import com.is.android.domain.trip.results.pathinfo.cyclability.SectionInfo;
import com.is.android.tools.FormatTools;
import com.is.android.tools.date.DateTools;
import com.is.android.views.roadmapv2.timeline.view.steps.extendedinfo.ExtendedInfoThermometer;
import com.is.android.views.trip.results.TripResultsTabType;
import com.is.android.views.trip.resultsv2.tab.TripResultV2AdapterItem;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class TripResultsV2JourneyAdapterDelegate extends AdapterDelegate<List<TripResultV2AdapterItem>> {
    /**
     * Taken from the Activity at construction and reused for every row inflation and as the
     * Context for building titles.
     */
    private LayoutInflater inflater;
    private View.OnClickListener onJourneyClickListener;
    /**
     * Tab code compared against TripResultsTabType constants; only TRANSPORT changes behavior
     * here, by suppressing the title.
     */
    private int tripResultsTabType;

    /**
     * Static, so every holder, including holders created by earlier delegate instances, reads the
     * value written by the most recently constructed delegate.
     */
    private static boolean isTripPlannerViaNavigo;
    

    public TripResultsV2JourneyAdapterDelegate(Activity context, int tripResultsTabType, View.OnClickListener onJourneyClickListener) {
        inflater = context.getLayoutInflater();
        this.onJourneyClickListener = onJourneyClickListener;
        this.tripResultsTabType = tripResultsTabType;
        // Read once here rather than on each bind, so a later change of network is only picked up
        // when another delegate is constructed.
        isTripPlannerViaNavigo = Contents.get().getNetwork().isTripPlannerViaNavigo();
    }

    @Override
    public boolean isForViewType(@NonNull List<TripResultV2AdapterItem> items, int position) {
        // Item type 4 belongs to this delegate; the loading, no-journeys and multimodal delegates
        // claim 5, 6 and 9, and each code must map to only one delegate.
        return items.get(position).getTripResultV2AdapterItemType() == 4;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NotNull ViewGroup parent) {
        return new TripResultsV2JourneyHolder(inflater.inflate(R.layout.trip_results_v2_item_journey, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull List<TripResultV2AdapterItem> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        // The cast holds because the adapter only pairs this delegate's items with holders it
        // created in onCreateViewHolder.
        TripResultsV2JourneyHolder vh = (TripResultsV2JourneyHolder) holder;

        Journey journey = items.get(position).getJourney();
        // A row without a journey returns before binding, so none of the holder's views are
        // updated for it.
        if (journey == null) {
            return;
        }

        // The title is computed here, outside the holder, because it depends on the delegate's tab
        // type and on network checks.
        vh.bindView(journey, getTitleJourney(journey, inflater.getContext()), onJourneyClickListener);
    }

    /**
     * Retourne le message pour le critere de tri
     */
    private String getTitleJourney(Journey journey, Context context) {
        // Outside the STIF network, a non-Navitia journey on the transport tab gets no title;
        // bindView then hides the title view, because TextUtils treats null as empty.
        if (!NetworkIds.isStif() && !journey.isNavitia() && tripResultsTabType == TripResultsTabType.TRANSPORT) {
            return null;
        }

        // Park journeys take precedence over park-and-ride journeys, and both take precedence over
        // the sort criterion; the park name fills the placeholder of the format string resource.
        if (journey.isJourneyPark()) {
            Park park = journey.getPathPark().getPark();
            return String.format(context.getString(R.string.viapark), park.getName());
        } else if (journey.isJourneyParkAndRide()) {
            Park park = journey.getPathParkAndRide().getParkandride();
            return String.format(context.getString(R.string.viaparknride), park.getName());
        }

        // For every other journey, TripResultCriteria turns the criterion code into its display
        // label.
        return getCriteriaToDisplay(journey.getCriterion());
    }

    private String getCriteriaToDisplay(String criteria) {
        return TripResultCriteria.getCriteriaToDisplay(criteria);
    }


    /**
     * A static holder, so it keeps no reference to the delegate; apart from its views, everything
     * it needs arrives through the bindView arguments and the static flag.
     */
    public static class TripResultsV2JourneyHolder extends RecyclerView.ViewHolder {
        private TextView titleText;
        private TextView departureText;
        private TextView arrivalText;
        private TextView durationText;
        private TextView walkingDurationText;
        private ModesLinesFlowLayout itineraryLayout;
        private View journeyOriginStivo;
        private ViewGroup extendedInfoContainer;
        private TextView extendedInfoPercent;
        private TextView extendedInfoText;
        private ExtendedInfoThermometer extendedInfoThermometer;

        /**
         * Looks up every child view once per inflated row, so binding a recycled row does no
         * further view lookups.
         */
        public TripResultsV2JourneyHolder(View view) {
            super(view);
            titleText = (TextView) view.findViewById(R.id.trip_results_text_title);
            departureText = (TextView) view.findViewById(R.id.trip_results_text_departure);
            arrivalText = (TextView) view.findViewById(R.id.trip_results_text_arrival);
            durationText = (TextView) view.findViewById(R.id.trip_results_text_duration);
            walkingDurationText = (TextView) view.findViewById(R.id.trip_results_text_duration_walking);
            itineraryLayout = (ModesLinesFlowLayout) view.findViewById(R.id.trip_results_layout_itinerary);
            journeyOriginStivo = view.findViewById(R.id.trip_result_journey_origin_stivo);
            extendedInfoContainer = view.findViewById(R.id.extendedInfo);
            extendedInfoPercent = view.findViewById(R.id.extendedInfoPercent);
            extendedInfoText = view.findViewById(R.id.extendedInfoText);
            extendedInfoThermometer = view.findViewById(R.id.extendedInfoThermo);
        }

        public void bindView(Journey journey, String titleJourney, View.OnClickListener onJourneyClickListener) {
            Resources r = itemView.getResources();
            if (journey == null) {
                return;
            }

            titleText.setText(titleJourney);
            // The title view takes up space only when there is text to show.
            titleText.setVisibility(TextUtils.isEmpty(titleJourney) ? View.GONE : View.VISIBLE);

            // Extended info follows the first matching path, private bike before car; a journey
            // with neither hides the whole block.
            if (journey.getPathPrivateBike() != null) {
                ExtendedShape extendedShape = journey.getPathPrivateBike().getExtendedShape();
                // Bike info is shown only when the total distance is positive, which also keeps
                // the divisions below from dividing by zero.
                if (extendedShape != null && extendedShape.getDistances().getTotal() > 0) {
                    extendedInfoContainer.setVisibility(View.VISIBLE);
                    extendedInfoPercent.setVisibility(View.VISIBLE);
                    extendedInfoText.setVisibility(View.VISIBLE);
                    Distances distances = extendedShape.getDistances();
                    // Integer division truncates: 30 recommended out of a total of 120 gives
                    // 30*100/120 = 25 percent, and 50 out of 120 gives 41, not 41.67.
                    int recommendedRoadPercentage = distances.getRecommendedRoads() * 100 / distances.getTotal();
                    extendedInfoPercent.setText(itemView.getContext().getString(R.string.extended_info_percent, recommendedRoadPercentage));
                    extendedInfoText.setText(itemView.getContext().getResources().getText(R.string.extended_info_cyclability_text));
                    List<SectionInfo> sectionInfos = extendedShape.getSectionInfos();
                    // Each section's share of the total is written back into the SectionInfo
                    // objects themselves before the thermometer reads them.
                    for (SectionInfo sectionInfo : sectionInfos) {
                        sectionInfo.setPercentage(sectionInfo.getDistance() * 100 / distances.getTotal());
                    }
                    extendedInfoThermometer.initData(sectionInfos);
                } else {
                    extendedInfoContainer.setVisibility(View.GONE);
                }
            } else if (journey.getPathCar() != null) {
                ExtendedShape extendedShape = journey.getPathCar().getExtendedShape();
                // Unlike the bike branch, the car branch shows the container even when the total
                // distance is zero.
                if (extendedShape != null) {
                    extendedInfoContainer.setVisibility(View.VISIBLE);
                    Distances distances = extendedShape.getDistances();
                    // The car branch hides the percent and text views; the bike branch sets them
                    // back to VISIBLE when it binds.
                    extendedInfoPercent.setVisibility(View.GONE);
                    extendedInfoText.setVisibility(View.GONE);
                    List<SectionInfo> sectionInfos = extendedShape.getSectionInfos();
                    for (SectionInfo sectionInfo : sectionInfos) {
                        // With a zero total, each section keeps whatever percentage it already
                        // held and no division takes place.
                        if (distances.getTotal() > 0) {
                            sectionInfo.setPercentage(sectionInfo.getDistance() * 100 / distances.getTotal());
                        }

                    }
                    extendedInfoThermometer.initData(sectionInfos);
                } else {
                    extendedInfoContainer.setVisibility(View.GONE);
                }
            } else {
                extendedInfoContainer.setVisibility(View.GONE);
            }

            // Departure uses the real start time and arrival uses the arrival time; both go
            // through DateTools with the journey passed along, and are shown as hours inside the
            // labelled format string.
            departureText.setText(String.format(r.getString(R.string.results_v2_departure_label), DateTools.getHours(DateTools.getDate(journey.getRealstartdatetime(), journey))));
            arrivalText.setText(String.format(r.getString(R.string.results_v2_arrival_label), DateTools.getHours(DateTools.getDate(journey.getArrivaldatetime(), journey))));

            // The unit suffixes are read from the application context and passed to the formatter
            // for both the total and the walking duration.
            String hour = ISApp.getAppContext().getString(R.string.suffix_unit_hour);
            String mins = ISApp.getAppContext().getString(R.string.suffix_unit_minutes);
            String sec = ISApp.getAppContext().getString(R.string.suffix_unit_sec);

            durationText.setText(FormatTools.formatDurationToDisplay(journey.getTotaltime(), hour, mins, sec));

            // Screen readers hear the formatted duration followed by the travel label.
            durationText.setContentDescription(durationText.getText() + " " + itemView.getContext().getResources().getString(R.string.travel));

            // Walking time is shown only when positive; zero or a negative value hides the view.
            if (journey.getTotaltimewalker() > 0) {
                walkingDurationText.setText(FormatTools.formatDurationToDisplay(journey.getTotaltimewalker(), hour, mins, sec));
                walkingDurationText.setVisibility(View.VISIBLE);

                walkingDurationText.setContentDescription(walkingDurationText.getText() + " " + itemView.getContext().getResources().getString(R.string.walking));
            } else {
                walkingDurationText.setVisibility(View.GONE);
            }

            // Cleared before new items are set, because a recycled holder still carries the
            // previous journey's badges.
            itineraryLayout.clear();

            List<ModeLineItem> modeLineItems = getModeLineItemsFromJourney(journey);

            itineraryLayout.setItems(modeLineItems);

            // The accessibility text is built from the same list that was displayed, so the spoken
            // order matches the badges.
            String contentDescription = contentDescriptionForModeLineItems(modeLineItems, itemView.getContext());
            itineraryLayout.setContentDescription(contentDescription);

            // The logo needs both the network flag and a public-transport journey; every other
            // journey type hides it.
            boolean displayStivoLogo = isTripPlannerViaNavigo && (journey.getJourneyType() == JourneyType.PUBLIC_TRANSPORT);
            journeyOriginStivo.setVisibility(displayStivoLogo ? View.VISIBLE : View.GONE);


            // The same listener instance is set on every row and receives only the clicked item
            // view, so it has to tell rows apart from that view.
            itemView.setOnClickListener(onJourneyClickListener);
        }

        /**
         * Builds badges in path order; for example, a public-transport journey with paths WALK,
         * BUS, WALK yields a single BUS badge, because walk steps are dropped once the journey has
         * more than one path.
         */
        public static List<ModeLineItem> getModeLineItemsFromJourney(Journey journey) {
            boolean isDisplayable = isJourneyDisplayable(journey);
            List<ModeLineItem> modeLineItems = new ArrayList<>();
            
            // Journey types outside the accepted set give an empty list, which leaves the
            // itinerary layout empty.
            if (!isDisplayable) {
                return modeLineItems;
            }

            List<Path> paths = journey.getPaths();
            for (Path step : paths) {
                Modes mode = Modes.Companion.fromEnum(step.getMode());

                boolean isWalkStepNotDisplayable = isWalkStepNotDisplayable(journey, step);

                // Bike-sharing station steps never produce a badge, whatever the journey type.
                boolean display = !mode.equals(Modes.BIKESHARINGSTATION) &&
                        !isWalkStepNotDisplayable;

                if (display) {
                    // Steps without a vehicle journey get a null line and only a mode badge;
                    // otherwise the vehicle journey's colors are copied onto the Line object
                    // itself, so anything else holding that Line sees the change.
                    Line line = (step.getVehiclejourney() == null) ? null : step.getVehiclejourney().getLine() ;
                    if(line != null) {
                        line.setColor(step.getVehiclejourney().getColor());
                        line.setTextcolor(step.getVehiclejourney().getTextColor());
                    }
                    Disruption disruption = step.getMaximumPriorityDisruption();
                    ModeLineItem modeLineItem = new ModeLineItem(mode, line, disruption);
                    modeLineItems.add(modeLineItem);

                    // Bike, private bike, walk and car steps get extra badges: an operator badge
                    // when the step carries bike-sharing data, then a formatted distance badge, so
                    // a WALK journey with one WALK path yields a mode badge followed by its
                    // distance.
                    if (mode.equals(Modes.BIKE)
                            || mode.equals(Modes.PBIKE)
                            || mode.equals(Modes.WALK)
                            || mode.equals(Modes.CAR)) {

                        if (step.getBikeSharing() != null) {
                            ModeLineItem bikeSharingStationItem = new ModeLineItem(mode, step.getBikeSharing().getOperatorId());
                            modeLineItems.add(bikeSharingStationItem);
                        }

                        ModeLineItem distanceItem = new ModeLineItem(FormatTools.formatDistance(step.getDistance()));
                        modeLineItems.add(distanceItem);
                    }
                }
            }

            return modeLineItems;
        }

        public static String contentDescriptionForModeLineItems(List<ModeLineItem> lineItems, Context context) {
            StringBuilder stringBuilder = new StringBuilder();
            // The result always starts with the transports_use string and a space, so an empty
            // list yields just that prefix.
            stringBuilder.append(context.getString(R.string.transports_use)).append(" ");
            for (ModeLineItem modeLineItem : lineItems) {
                // An item with neither a mode nor a line adds nothing; an item with both adds its
                // accessibility mode name and then the line's short name, each followed by a
                // space.
                if (modeLineItem.getMode() != null ) {
                    stringBuilder.append(modeLineItem.getMode().getModeForAccessiblity()).append(" ");
                }

                if (modeLineItem.getLine() != null) {
                    stringBuilder.append(modeLineItem.getLine().getSname()).append(" ");
                }
            }
            return stringBuilder.toString();
        }

        private static boolean isWalkStepNotDisplayable(Journey journey, Path step) {
            // A null journey never hides a step.
            if (journey == null)
                return false;

            int type = journey.getJourneyType();
            Modes mode = Modes.Companion.fromEnum(step.getMode());

            // On public-transport journeys, a journey with a single path keeps its walk step,
            // while longer journeys or a null path list hide walk steps; WALK journeys keep every
            // walk step, and all other types hide them.
            switch (type) {
                case JourneyType.PUBLIC_TRANSPORT:
                    List<Path> pathList = journey.getPaths();
                    if (pathList != null && (pathList.size() == 1)) {
                        return false;
                    } else {
                        return mode.equals(Modes.WALK);
                    }
                case JourneyType.WALK:
                    return false;
                default:
                    return mode.equals(Modes.WALK);
            }
        }

        /**
         * Nine journey types are accepted; any other type code, including codes later added to
         * JourneyType, produces no badges.
         */
        private static boolean isJourneyDisplayable(Journey journey) {
            switch (journey.getJourneyType()) {
                case JourneyType.PUBLIC_TRANSPORT:
                case JourneyType.BIKESHARING:
                case JourneyType.WALK:
                case JourneyType.PRIVATE_BIKE:
                case JourneyType.TYPE_DRIVE:
                case JourneyType.WALKANDPARKS:
                case JourneyType.PTANDPARKANRIDE:
                case JourneyType.PARKS:
                case JourneyType.PARKANDRIDE:
                    return true;
                default:
                    return false;
            }
        }
    }
}
