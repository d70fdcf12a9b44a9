/*
 * Binds a summary row for one ride-sharing journey, for items whose type code is 10.
 * onBindViewHolder hands the item's Journey to the holder. The holder fills in the operator logo,
 * price, duration or duration range, departure and arrival times, distance from the journey's
 * first path, and walking time. When a journey is bound, each optional view is set explicitly to
 * VISIBLE or GONE, so a recycled holder does not keep visibility left over from an earlier
 * journey. Tapping the row calls the listener given to the constructor, if one was given.
 */
package com.is.android.views.trip.resultsv2.tab.adapterdelegates;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hannesdorfmann.adapterdelegates4.AdapterDelegate;
import com.is.android.Contents;
import com.is.android.ISApp;
import com.is.android.R;
import com.is.android.domain.trip.results.Journey;
import com.is.android.domain.trip.results.Path;
import com.is.android.tools.FormatTools;
import com.is.android.tools.date.DateTools;
import com.is.android.views.trip.resultsv2.tab.TripResultV2AdapterItem;
import com.squareup.picasso.Picasso;

import java.util.List;

public class TripResultsV2ExternalRideSharingAdapterDelegate extends AdapterDelegate<List<TripResultV2AdapterItem>> {

    private LayoutInflater inflater;
    private View.OnClickListener onExternalRideSharingListener;

    public TripResultsV2ExternalRideSharingAdapterDelegate(Activity activity, View.OnClickListener onExternalRideSharingListener) {
        inflater = activity.getLayoutInflater();
        this.onExternalRideSharingListener = onExternalRideSharingListener;
    }

    @Override
    public boolean isForViewType(@NonNull List<TripResultV2AdapterItem> items, int position) {
        // Claims a position only when its item's type code is 10.
        return items.get(position).getTripResultV2AdapterItemType() == 10;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        final View view = inflater.inflate(R.layout.trip_results_v2_external_ridesharing_item, viewGroup, false);
        return new ExternalRideSharingResultViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull List<TripResultV2AdapterItem> items, int position,
                                    @NonNull RecyclerView.ViewHolder viewHolder, @NonNull List<Object> list) {
        ExternalRideSharingResultViewHolder holder =
                (ExternalRideSharingResultViewHolder) viewHolder;

        // A null journey is handled inside the holder, which then returns without changing any
        // view.
        holder.bindExternalRideSharingJourney(items.get(position).getJourney());

        // The listener is fixed for the whole delegate, so either every row gets it or, when it is
        // null, no row gets a click handler from here.
        if (onExternalRideSharingListener != null) {
            holder.itemView.setOnClickListener(onExternalRideSharingListener);
        }
    }

    static class ExternalRideSharingResultViewHolder extends RecyclerView.ViewHolder {

        public ExternalRideSharingResultViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * These initialisers appear after the constructor but run right after super(itemView) and
         * before the constructor body. itemView is therefore already assigned when each lookup
         * runs.
         */
        public ImageView operatorImage = itemView.findViewById(R.id.image_operator);
        public TextView priceText = itemView.findViewById(R.id.text_price);
        public TextView estimatedTimeText = itemView.findViewById(R.id.text_estimated_time);
        public TextView departureText = itemView.findViewById(R.id.text_trip_results_text_departure);
        public TextView arrivalText = itemView.findViewById(R.id.text_trip_results_text_arrival);
        public TextView walkingDurationText = itemView.findViewById(R.id.text_trip_results_text_duration_walking);
        public TextView rideSharingDistanceText = itemView.findViewById(R.id.text_trip_results_ridesharing_distance);

        public void bindExternalRideSharingJourney(Journey journey) {
            // Returns early for a null journey or one with no paths; get(0) below needs at least
            // one path. On this return the views keep whatever an earlier bind put in them.
            if (journey == null || journey.getUserJourneysPath().isEmpty()) {
                return;
            }

            // The application context is used only to read strings and resources.
            Context context = ISApp.getAppContext();
            Path path = journey.getUserJourneysPath().get(0);

            // The logo is resolved from the network contents using the journey's ride-sharing
            // operator.
            String path_operator_logo = Contents.get().getNetwork().getOperatorLogo(journey.getRidesharingOperator());
            // With no logo the image is cleared, so a recycled holder does not keep a
            // previous operator's logo.
            if (path_operator_logo != null) {
                Picasso.get().load(path_operator_logo).into(operatorImage);
            } else {
                // Cancelling first stops a load still pending for an earlier journey from filling
                // the image after it has been cleared.
                Picasso.get().cancelRequest(operatorImage);
                operatorImage.setImageDrawable(null);
            }

            String format_price = journey.getFormatTotalcost(context);

            // A formatted cost of "--" hides the price view; any other value shows it.
            if (format_price.equals("--")) {
                priceText.setVisibility(View.GONE);
            } else {
                priceText.setVisibility(View.VISIBLE);
                // The prefix is added only when the journey has a total cost and its first result
                // is in ride-sharing mode. The text becomes the from_price_prefix string, a space,
                // then the formatted price.
                if (journey.hasTotalCost() && journey.getFirstUserJourneyResult().islineRideSharingMode()) {
                    format_price = TextUtils.concat(context.getResources().getString(R.string.from_price_prefix), " ", format_price).toString();
                }
                priceText.setText(format_price);
            }

            // Display durations
            String suffix_unit_hour = context.getResources().getString(R.string.suffix_unit_hour);
            // The three unit suffixes are read once and reused for every duration formatted below.
            String suffix_unit_minutes = context.getResources().getString(R.string.suffix_unit_minutes);
            String suffix_unit_sec = context.getResources().getString(R.string.suffix_unit_sec);

            // A range is shown only when the minimum total time is strictly below the maximum, as
            // "min~max" with each end formatted separately. If both are equal, the single total
            // time is used instead. That value is shown through estimated_time_text when positive
            // and hidden when zero or negative.
            if (journey.getTotaltimeMin() < journey.getTotaltimeMax()) {
                estimatedTimeText.setVisibility(View.VISIBLE);
                CharSequence timebounds = TextUtils.concat(
                        FormatTools.formatDurationToDisplay(journey.getTotaltimeMin(), suffix_unit_hour, suffix_unit_minutes, suffix_unit_sec),
                        "~",
                        FormatTools.formatDurationToDisplay(journey.getTotaltimeMax(), suffix_unit_hour, suffix_unit_minutes, suffix_unit_sec));
                estimatedTimeText.setText(timebounds);
            } else {
                long time = journey.getTotaltime();
                if (time > 0) {
                    estimatedTimeText.setVisibility(View.VISIBLE);
                    CharSequence displayDuration = FormatTools.formatDurationToDisplay(
                            time,
                            suffix_unit_hour, suffix_unit_minutes, suffix_unit_sec);
                    // The formatted duration fills the placeholder in the estimated_time_text
                    // resource.
                    estimatedTimeText.setText(context.getResources().getString(R.string.estimated_time_text, displayDuration));
                } else {
                    estimatedTimeText.setVisibility(View.GONE);
                }
            }

            // Departure
            departureText.setText(String.format(context.getString(R.string.results_v2_departure_label), DateTools.getHours(DateTools.getDate(journey.getRealstartdatetime(), journey))));
            // Arrival
            arrivalText.setText(String.format(context.getString(R.string.results_v2_arrival_label), DateTools.getHours(DateTools.getDate(journey.getArrivaldatetime(), journey))));

            // Show distance
            if (path.getDistance() > 0) {
                // Distance comes only from the journey's first path; zero or a negative value
                // hides the view.
                rideSharingDistanceText.setVisibility(View.VISIBLE);
                String formattedDistance = FormatTools.formatDistance(path.getDistance());
                rideSharingDistanceText.setText(formattedDistance);
            } else {
                rideSharingDistanceText.setVisibility(View.GONE);
            }

            // Show walking time
            if (journey.getTotaltimewalker() > 0) {
                // Walking time uses the same formatter and unit suffixes as the journey duration
                // and is hidden when zero or negative.
                walkingDurationText.setVisibility(View.VISIBLE);
                CharSequence displayWalkingTime = FormatTools.formatDurationToDisplay(
                        journey.getTotaltimewalker(),
                        suffix_unit_hour, suffix_unit_minutes, suffix_unit_sec);
                walkingDurationText.setText(displayWalkingTime);
            } else {
                walkingDurationText.setVisibility(View.GONE);
            }
        }
    }
}
