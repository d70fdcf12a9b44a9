/*
 * Binds rows of type TYPE_HISTORY in the two-station schedule history list, reusing the view
 * holder and row layout of the last trip search list. The holder shows the start and end station
 * names of the row's history entry. When a listener was given, clicks on the whole row are
 * forwarded to it.
 */
package com.is.android.views.schedules.station.historic;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hannesdorfmann.adapterdelegates4.AdapterDelegate;
import com.is.android.R;
import com.is.android.domain.schedules.twostation.ScheduleTwoStationsHistory;
import com.is.android.views.trip.LastTripSearchLastTripAdapterDelegate;

import java.util.List;

public class ScheduleTwoStationsHistoryAdapterDelegate extends AdapterDelegate<List<ScheduleTwoStationsAdapterItem>> {
    private LayoutInflater inflater;
    /**
     * Optional: the one-argument constructor leaves it null, and then rows get no click handler.
     */
    private View.OnClickListener onClickListener;

    @SuppressWarnings("unused")
    public ScheduleTwoStationsHistoryAdapterDelegate(Activity context) {
        inflater = context.getLayoutInflater();
    }

    public ScheduleTwoStationsHistoryAdapterDelegate(Activity context, View.OnClickListener onClickListener) {
        inflater = context.getLayoutInflater();
        this.onClickListener = onClickListener;
    }

    @Override
    public boolean isForViewType(@NonNull List<ScheduleTwoStationsAdapterItem> items, int position) {
        // Claims the position only for history items, leaving section headers to the section
        // delegate.
        return items.get(position).getType() == ScheduleTwoStationsAdapterItem.TYPE_HISTORY;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new LastTripSearchLastTripAdapterDelegate.LastTripSearchViewHolder(inflater.inflate(R.layout.trip_first_search_last_trip_search_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull List<ScheduleTwoStationsAdapterItem> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        LastTripSearchLastTripAdapterDelegate.LastTripSearchViewHolder tripSearchViewHolder = (LastTripSearchLastTripAdapterDelegate.LastTripSearchViewHolder) holder;
        ScheduleTwoStationsHistory history = items.get(position).getHistory();
        // Rows whose item has no history object are left without binding.
        if (history == null) return;

        // Only the two station names are passed; the third field of the shared holder receives
        // null.
        tripSearchViewHolder.bindView(
                history.getStartStation().getName(),
                history.getEndStation().getName(),
                null
        );
        // The same listener is attached to every history row, so it receives only the clicked view
        // and has to find the row from it.
        if (onClickListener != null) tripSearchViewHolder.itemView.setOnClickListener(onClickListener);
    }
}
