/*
 * Handles address POIs that are neither history nor favorite entries, using the
 * search_address_item layout. isForViewType selects the rows, onCreateViewHolder inflates the
 * layout, and onBindViewHolder fills the row with a pin icon and the place name, then attaches the
 * shared click listener to the whole row.
 */
package com.is.android.views.search.v2.adapterdelegate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hannesdorfmann.adapterdelegates4.AdapterDelegate;
import com.is.android.R;
import com.is.android.domain.network.location.Place;
import com.is.android.domain.poi.POI;

import java.util.List;

public class SearchResultsPOIAddressAdapterDelegate extends AdapterDelegate<List<POI>> {
    private LayoutInflater inflater;
    private final View.OnClickListener clickListener;

    public SearchResultsPOIAddressAdapterDelegate(final LayoutInflater inflater,
                                                  final View.OnClickListener clickListener) {
        this.inflater = inflater;
        this.clickListener = clickListener;
    }

    @Override
    public boolean isForViewType(@NonNull List<POI> items, int position) {
        POI poi = items.get(position);
        // The history and favorite checks leave those rows to the history and favorite delegates,
        // which claim them with their own checks.
        return poi.getMode() == POI.POIMode.ADDRESS && !poi.isHistory() && !poi.isFavorite();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        return new POIAddressViewHolder(inflater.inflate(R.layout.search_address_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull List<POI> items,
                                    int position,
                                    @NonNull RecyclerView.ViewHolder holder,
                                    @NonNull List<Object> payloads) {
        POIAddressViewHolder poiAddressViewHolder = (POIAddressViewHolder) holder;
        POI poi = items.get(position);
        // A null list entry is skipped, and the holder keeps its previous content and listener.
        if(poi != null) {
            poiAddressViewHolder.bind(poi);
            poiAddressViewHolder.itemView.setOnClickListener(clickListener);
        }
    }

    private static class POIAddressViewHolder extends POIBaseViewHolder {
        POIAddressViewHolder(View view) {
            super(view);
        }

        protected void bind(POI poi) {
            Place place = poi.getData();
            // When a POI has no place data, the row is left exactly as it was last bound.
            if(place == null) return;
            // Clearing first makes a reused holder swap its pin icon rather than add a second one.
            clearContainerItem();
            addIconView(getPoiIconView(R.drawable.ic_place_black_24dp));
            // The name is set directly, with no highlighting, and the subtitle is never touched
            // here.
            name.setText(place.getName());
        }
    }
}
