/*
 * Renders combined journeys for adapter items whose type code is 9: departure, arrival and
 * durations, then the first ride-sharing ad result and, for multimodal journeys, an itinerary flow
 * built by a factory. The holder extends the ride-sharing ad holder, so the inherited bindView
 * fills the ad part of the row while this class fills the timing and itinerary part. The click
 * listener is optional and is attached at bind time.
 */
package com.is.android.views.trip.resultsv2.tab.adapterdelegates;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hannesdorfmann.adapterdelegates4.AdapterDelegate;
import com.is.android.ISApp;
import com.is.android.R;
import com.is.android.components.layouts.modeline.MultimodalFlowLayout;
import com.is.android.components.layouts.modeline.MultimodalItem;
import com.is.android.domain.ridesharing.ad.RideSharingAdResult;
import com.is.android.domain.trip.results.Journey;
import com.is.android.domain.trip.results.Path;
import com.is.android.tools.FormatTools;
import com.is.android.tools.date.DateTools;
import com.is.android.views.multimodal.MultimodalFlowLayoutItemFactory;
import com.is.android.views.trip.resultsv2.tab.TripResultV2AdapterItem;

import java.util.List;

public class TripResultsV2MultimodalAdapterDelegate extends AdapterDelegate<List<TripResultV2AdapterItem>> {
    /**
     * Reuses the parent holder's ad views; the inherited communityName field is pointed at this
     * layout's own id in the constructor.
     */
    static class MultimodalResultViewHolder extends TripResultsV2RideSharingAdAdapterDelegate.RidesharingAdResultViewHolder {

        TextView departureText;
        TextView arrivalText;
        TextView durationText;
        TextView walkingDurationText;
        private final MultimodalFlowLayout itineraryLayout;
        /**
         * One factory per holder, used only by displayItinerary.
         */
        private MultimodalFlowLayoutItemFactory multimodalFlowLayoutItemFactory = new MultimodalFlowLayoutItemFactory();

        public MultimodalResultViewHolder(View itemView) {
            super(itemView);

            departureText = itemView.findViewById(R.id.trip_results_text_departure);
            arrivalText = itemView.findViewById(R.id.trip_results_text_arrival);
            durationText = itemView.findViewById(R.id.trip_results_text_duration);
            walkingDurationText = itemView.findViewById(R.id.trip_results_text_duration_walking);
            itineraryLayout = itemView.findViewById(R.id.trip_results_multimodal_flow);
            communityName = itemView.findViewById(R.id.communityNameMm);
        }

        public void bindMultimodalJourney(Journey journey) {
            if (journey == null) {
                return;
            }
            // Labels and unit suffixes are read from the application context rather than the item
            // view's context.
            Context context = ISApp.getAppContext();

            departureText.setText(String.format(context.getString(R.string.results_v2_departure_label), DateTools.getHours(DateTools.getDate(journey.getRealstartdatetime(), journey))));
            arrivalText.setText(String.format(context.getString(R.string.results_v2_arrival_label), DateTools.getHours(DateTools.getDate(journey.getArrivaldatetime(), journey))));

            String hour = ISApp.getAppContext().getString(R.string.suffix_unit_hour);
            String mins = ISApp.getAppContext().getString(R.string.suffix_unit_minutes);
            String sec = ISApp.getAppContext().getString(R.string.suffix_unit_sec);

            durationText.setText(FormatTools.formatDurationToDisplay(journey.getTotaltime(), hour, mins, sec));

            // Walking time is shown only when positive; otherwise the view is hidden.
            if (journey.getTotaltimewalker() > 0) {
                walkingDurationText.setText(FormatTools.formatDurationToDisplay(journey.getTotaltimewalker(), hour, mins, sec));
                walkingDurationText.setVisibility(View.VISIBLE);
            } else {
                walkingDurationText.setVisibility(View.GONE);
            }

            // Cleared before the branch below, so a recycled row never shows the previous
            // journey's items.
            itineraryLayout.clear();

            // Multimodal journeys get both the ad and the itinerary; ad-only journeys get just the
            // ad and leave the itinerary's visibility unchanged; any other journey hides the
            // itinerary with INVISIBLE, which still keeps its space.
            if (journey.isJourneyMultimodal()) {
                bindFirstRideSharingAdResult(journey);
                displayItinerary(journey);
            } else if (journey.isJourneyRideSharingAd()) {
                bindFirstRideSharingAdResult(journey);
            } else {
                itineraryLayout.setVisibility(View.INVISIBLE);
            }
            // Requests a new measure pass after the item set or visibility has changed.
            itineraryLayout.requestLayout();
        }

        /**
         * Only the first ride-sharing ad path is used, and within it only the first result; a null
         * or empty list at either level leaves the ad views unchanged.
         */
        private void bindFirstRideSharingAdResult(Journey journey) {
            List<Path> rideSharingAdPath = journey.getRideSharingAdPath();

            if (rideSharingAdPath != null && !rideSharingAdPath.isEmpty()) {
                List<RideSharingAdResult> rideSharingAdResults = RideSharingAdResult.from(rideSharingAdPath.get(0));

                if (rideSharingAdResults != null && !rideSharingAdResults.isEmpty()) {
                    RideSharingAdResult rideSharingAdResult = rideSharingAdResults.get(0);
                    bindView(rideSharingAdResult);
                }
            }
        }

        private void displayItinerary(Journey journey) {
            itineraryLayout.clear();
            // Set back to VISIBLE because an earlier bind of this recycled holder may have left
            // the layout INVISIBLE.
            itineraryLayout.setVisibility(View.VISIBLE);

            List<MultimodalItem> multimodalItems = multimodalFlowLayoutItemFactory.getMultimodalItems(journey);

            itineraryLayout.build(multimodalItems);
        }

    }

    private LayoutInflater inflater;
    private View.OnClickListener onMultimodalListener;

    public TripResultsV2MultimodalAdapterDelegate(Activity context, View.OnClickListener onMultimodalListener) {
        inflater = context.getLayoutInflater();
        this.onMultimodalListener = onMultimodalListener;
    }

    @Override
    public boolean isForViewType(@NonNull List<TripResultV2AdapterItem> items, int position) {
        return items.get(position).getTripResultV2AdapterItemType() == 9;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new MultimodalResultViewHolder(inflater.inflate(R.layout.trip_results_v2_multimodal_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull List<TripResultV2AdapterItem> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        MultimodalResultViewHolder vh = (MultimodalResultViewHolder) holder;
        // No null check here; bindMultimodalJourney returns early for a null journey, leaving the
        // row's views unchanged.
        vh.bindMultimodalJourney(items.get(position).getJourney());

        // Without a listener, this method does not make the row clickable.
        if (onMultimodalListener != null) {
            vh.itemView.setOnClickListener(onMultimodalListener);
        }
    }
}
