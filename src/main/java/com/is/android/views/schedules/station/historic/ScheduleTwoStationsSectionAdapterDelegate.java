/*
 * Binds section header rows (TYPE_SECTION) of the two-station schedule history list. It inflates
 * the last trip search header layout and reuses its TitleHolder to show the item's section title,
 * which is the only field read from the item.
 */
package com.is.android.views.schedules.station.historic;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hannesdorfmann.adapterdelegates4.AdapterDelegate;
import com.is.android.R;
import com.is.android.views.trip.LastTripSearchSectionAdapterDelegate;

import java.util.List;

public class ScheduleTwoStationsSectionAdapterDelegate extends AdapterDelegate<List<ScheduleTwoStationsAdapterItem>> {
    private LayoutInflater inflater;

    @SuppressWarnings("unused")
    public ScheduleTwoStationsSectionAdapterDelegate(Activity context) {
        inflater = context.getLayoutInflater();
    }

    @Override
    public boolean isForViewType(@NonNull List<ScheduleTwoStationsAdapterItem> items, int position) {
        // Matches only TYPE_SECTION, the counterpart of the history delegate that takes
        // TYPE_HISTORY rows.
        return items.get(position).getType() == ScheduleTwoStationsAdapterItem.TYPE_SECTION;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new LastTripSearchSectionAdapterDelegate.TitleHolder(inflater.inflate(R.layout.trip_first_search_last_trip_searches_header, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull List<ScheduleTwoStationsAdapterItem> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        LastTripSearchSectionAdapterDelegate.TitleHolder title = (LastTripSearchSectionAdapterDelegate.TitleHolder) holder;
        // The title string goes to the holder as is, including null for an untitled section.
        title.bindView(items.get(position).getSectionTitle());
    }
}
