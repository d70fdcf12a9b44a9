/*
 * Shows a spinner row for adapter items whose type code is 5, inflating the loading layout and
 * binding nothing per position.
 */
package com.is.android.views.trip.resultsv2.tab.adapterdelegates;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hannesdorfmann.adapterdelegates4.AdapterDelegate;
import com.is.android.R;
import com.is.android.views.trip.resultsv2.tab.TripResultV2AdapterItem;

import java.util.List;

public class TripResultsV2LoadingAdapterDelegate extends AdapterDelegate<List<TripResultV2AdapterItem>> {
    private LayoutInflater inflater;

    static class TripResultsV2LoadingHolder extends RecyclerView.ViewHolder {
        /**
         * Looked up once when the holder is created; nothing in this delegate changes it
         * afterwards.
         */
        public ProgressBar progressBar;

        public TripResultsV2LoadingHolder(View item) {
            super(item);

            progressBar = (ProgressBar) item.findViewById(R.id.progressBar);
        }
    }

    public TripResultsV2LoadingAdapterDelegate(Activity context) {
        inflater = context.getLayoutInflater();
    }

    @Override
    public boolean isForViewType(@NonNull List<TripResultV2AdapterItem> items, int position) {
        // Type code 5 must stay unique among the delegates registered on the same adapter.
        return items.get(position).getTripResultV2AdapterItemType() == 5;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new TripResultsV2LoadingHolder(inflater.inflate(R.layout.trip_results_v2_item_loading, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull List<TripResultV2AdapterItem> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {

    }


}
