/*
 * Builds and fills the card for one favorite journey in a RecyclerView list. The delegate claims
 * every position, inflates the journey card and passes the journey, its name and both click
 * listeners to FavoriteJourneyHolder. The holder reuses the trip-result journey binding from its
 * parent, then adds the favorite's title, start date, origin and destination labels and the menu
 * button listener.
 */
package com.is.android.views.favorites.favoritetrips;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hannesdorfmann.adapterdelegates4.AdapterDelegate;
import com.is.android.R;
import com.is.android.domain.favorites.journey.FavoriteJourney;
import com.is.android.domain.network.location.stop.Stop;
import com.is.android.domain.trip.results.Journey;
import com.is.android.views.trip.resultsv2.tab.adapterdelegates.TripResultsV2JourneyAdapterDelegate;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class FavoriteJourneyAdapterDelegate extends AdapterDelegate<List<FavoriteJourney>> {
    private LayoutInflater inflater;

    private View.OnClickListener onJourneyMenuClickListener;

    private View.OnClickListener onJourneyClickListener;

    public FavoriteJourneyAdapterDelegate(Activity activity,
                                          View.OnClickListener onJourneyClickListener,
                                          View.OnClickListener onJourneyMenuClickListener) {
        inflater = activity.getLayoutInflater();
        this.onJourneyClickListener = onJourneyClickListener;
        this.onJourneyMenuClickListener = onJourneyMenuClickListener;

    }

    /**
     * Always true, so this delegate handles every item of any list it is registered for.
     */
    @Override
    public boolean isForViewType(@NonNull List<FavoriteJourney> items, int position) {
        return true;
    }

    public static class FavoriteJourneyHolder extends TripResultsV2JourneyAdapterDelegate.TripResultsV2JourneyHolder {

        View tripResultsV2ItemGeneric;
        View menuView;
        View favoriteHeader;
        TextView favoriteTitle;
        TextView favoriteDate;
        TextView favoriteFrom;
        TextView favoriteTo;

        /**
         * Per-holder formatters: inputSDF reads the journey's start timestamp and outputSDF
         * renders it as day/month/year.
         */
        SimpleDateFormat inputSDF;
        SimpleDateFormat outputSDF;

        public FavoriteJourneyHolder(View itemView) {
            super(itemView);
            initViews(itemView);

            inputSDF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            outputSDF = new SimpleDateFormat("dd/MM/yyyy");

        }

        private void initViews(View itemView) {
            tripResultsV2ItemGeneric = itemView.findViewById(R.id.trip_results_v2_item_generic);
            menuView = itemView.findViewById(R.id.menu);
            favoriteHeader = itemView.findViewById(R.id.favorite_header);
            favoriteTitle = itemView.findViewById(R.id.favorite_title);
            favoriteDate = itemView.findViewById(R.id.favorite_date);
            favoriteFrom = itemView.findViewById(R.id.favorite_from);
            favoriteTo = itemView.findViewById(R.id.favorite_to);
        }

        public void bindView(Journey journey,
                             String journeyName,
                             View.OnClickListener onJourneyClickListener,
                             View.OnClickListener onJourneyMenuClickListener) {
            // The parent binding draws the journey itself and receives the row click listener;
            // null is passed for its second argument.
            super.bindView(journey, null, onJourneyClickListener);

            tripResultsV2ItemGeneric.setBackground(null);
            favoriteTitle.setText(journeyName);
            // An empty or null name hides the title rather than leaving a blank line.
            favoriteTitle.setVisibility(TextUtils.isEmpty(journeyName) ? View.GONE : View.VISIBLE);
            setDate(journey);
            setFromToLabels(journey);
            menuView.setOnClickListener(onJourneyMenuClickListener);
        }

        private void setFromToLabels(Journey journey) {
            Stop departureStation = journey.getFrom();
            Stop arrivalStation = journey.getTo();
            // If either end is missing, both labels are hidden together so the card never shows
            // only one side.
            if (departureStation == null || arrivalStation == null) {
                favoriteFrom.setVisibility(View.GONE);
                favoriteTo.setVisibility(View.GONE);
                return;
            }
            favoriteFrom.setText(departureStation.getNameAndCity());
            favoriteTo.setText(arrivalStation.getNameAndCity());
            // Content descriptions wrap the stop names in the start_from and arrival_to strings
            // for screen readers.
            favoriteFrom.setContentDescription(itemView.getContext().getResources().
                    getString(R.string.start_from, departureStation.getNameAndCity()));
            favoriteTo.setContentDescription(itemView.getContext().getResources().
                    getString(R.string.arrival_to, arrivalStation.getNameAndCity()));
            // Visibility is set back to visible because a recycled holder may have had the labels
            // hidden by an earlier journey.
            favoriteFrom.setVisibility(View.VISIBLE);
            favoriteTo.setVisibility(View.VISIBLE);
        }

        private void setDate(Journey journey) {
            try {
                // Text not matching yyyy-MM-dd HH:mm:ss raises ParseException; the catch only logs
                // it, so favoriteDate keeps whatever text it had before.
                Date date = inputSDF.parse(journey.getRealstartdatetime());
                String dateStr = outputSDF.format(date);
                favoriteDate.setText(itemView.getContext().getResources().getString(R.string.journey_from, dateStr));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // Inflated with attachToRoot false so that RecyclerView attaches the row itself.
        return new FavoriteJourneyHolder(inflater.inflate(R.layout.favorites_journeys_item_journey, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull List<FavoriteJourney> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        // The cast holds because onCreateViewHolder only ever creates FavoriteJourneyHolder.
        FavoriteJourneyHolder favoriteJourneyHolder = (FavoriteJourneyHolder) holder;

        FavoriteJourney favoriteJourney = items.get(position);
        Journey journey = favoriteJourney.getJourney();
        // A favorite without a journey is left unbound, so the holder keeps the content of its
        // previous bind.
        if (journey == null) return;
        favoriteJourneyHolder.bindView(journey,
                favoriteJourney.getName(),
                onJourneyClickListener,
                onJourneyMenuClickListener);
    }
}
