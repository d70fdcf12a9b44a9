/*
 * Shows section header rows: POIs with mode HEADER that are not history entries, inflated from
 * search_header_item. Its holder extends RecyclerView.ViewHolder directly rather than the base
 * holder, so a header has only a title: no icon, no subtitle and no mode strip. No click listener
 * is attached to header rows.
 */
package com.is.android.views.search.v2.adapterdelegate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hannesdorfmann.adapterdelegates4.AdapterDelegate;
import com.is.android.R;
import com.is.android.domain.poi.POI;

import java.util.List;

public class SearchResultsPOIHeaderAdapterDelegate extends AdapterDelegate<List<POI>> {
    private LayoutInflater inflater;

    public SearchResultsPOIHeaderAdapterDelegate(final LayoutInflater inflater) {
        this.inflater = inflater;
    }

    @Override
    public boolean isForViewType(@NonNull List<POI> items, int position) {
        POI poi = items.get(position);
        // A header flagged as history is claimed by the history delegate instead.
        return poi.getMode() == POI.POIMode.HEADER && !poi.isHistory();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new POIHeaderViewHolder(inflater.inflate(R.layout.search_header_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull List<POI> items,
                                    int position,
                                    @NonNull RecyclerView.ViewHolder holder,
                                    @NonNull List<Object> payloads) {
        POIHeaderViewHolder poiHeaderItemViewHolder = (POIHeaderViewHolder) holder;
        POI poi = items.get(position);
        // Unlike the other delegates, this one sets no click listener on the bound row.
        if(poi != null) {
            poiHeaderItemViewHolder.bind(poi);
        }
    }

    static class POIHeaderViewHolder extends RecyclerView.ViewHolder {
        TextView name;

        POIHeaderViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.name);
        }

        protected void bind(POI poi) {
            // The text comes from the POI's header name, not from its place data, so a header
            // binds even when getData is null.
            name.setText(poi.getHeaderName());
        }
    }
}
