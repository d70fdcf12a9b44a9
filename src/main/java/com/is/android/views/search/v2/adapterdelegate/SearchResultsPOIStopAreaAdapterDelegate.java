/*
 * Shows stop-area POIs that are not history entries, using search_stops_or_favorite_item. Each row
 * gives the stop name, the city as subtitle and a strip of mode icons. The strip is built from the
 * stop's own modes, followed by bike and park-and-ride markers when the stop has those facilities.
 * The delegate selects, inflates and binds rows and attaches the click listener; the holder
 * assembles the mode list and passes it to the base setModes.
 */
package com.is.android.views.search.v2.adapterdelegate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hannesdorfmann.adapterdelegates4.AdapterDelegate;
import com.calberio.data.transport.Modes;
import com.is.android.R;
import com.is.android.domain.network.location.Place;
import com.is.android.domain.network.location.stop.StopArea;
import com.is.android.domain.poi.POI;

import java.util.ArrayList;
import java.util.List;

public class SearchResultsPOIStopAreaAdapterDelegate extends AdapterDelegate<List<POI>> {
    private LayoutInflater inflater;
    private final View.OnClickListener onPoiClicked;

    public SearchResultsPOIStopAreaAdapterDelegate(final LayoutInflater inflater,
                                                   final View.OnClickListener onPoiClicked) {
        this.inflater = inflater;
        this.onPoiClicked = onPoiClicked;
    }

    @Override
    public boolean isForViewType(@NonNull List<POI> items, int position) {
        POI poi = items.get(position);
        // History entries with mode STOP_AREA go to the history delegate instead.
        return poi.getMode() == POI.POIMode.STOP_AREA && !poi.isHistory();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new POIStopAreaViewHolder(inflater.inflate(R.layout.search_stops_or_favorite_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull List<POI> items,
                                    int position,
                                    @NonNull RecyclerView.ViewHolder holder,
                                    @NonNull List<Object> payloads) {
        POIStopAreaViewHolder poiHeaderItemViewHolder = (POIStopAreaViewHolder) holder;
        POI poi = items.get(position);
        if(poi != null) {
            poiHeaderItemViewHolder.bind(poi);
            poiHeaderItemViewHolder.itemView.setOnClickListener(onPoiClicked);
        }
    }

    private static class POIStopAreaViewHolder extends POIBaseViewHolder {
        POIStopAreaViewHolder(View view) {
            super(view);
        }

        protected void bind(POI poi) {
            Place place = poi.getData();
            if(place == null) return;
            // This cast requires a STOP_AREA POI's data to be a StopArea; any other Place type
            // throws ClassCastException.
            StopArea stopArea = (StopArea) place;
            // The container is cleared, but this holder adds no leading icon afterwards.
            clearContainerItem();
            highlightSearchedText("", stopArea.getName());
            setSubtitle(stopArea.getCity());
            // modes
            List<Modes> modes = new ArrayList<>();
            // The stop's modes are copied into a new list, so adding the markers below leaves the
            // stop's own list unchanged.
            if(stopArea.getModes() != null) {
                modes.addAll(stopArea.getModes());
            }
            // Example: stop modes [BUS] with both bike stations and park-and-rides gives [BUS,
            // BIKE, PARKANDRIDE], shown as three icons in that order. Duplicates are not removed,
            // so BIKE appears twice if the stop already lists it.
            if(stopArea.hasBikeStations()) {
                modes.add(Modes.BIKE);
            }
            if(stopArea.hasParkAndRides()) {
                modes.add(Modes.PARKANDRIDE);
            }
            // An empty list here hides the mode strip, and a non-empty one replaces any icons from
            // an earlier bind.
            setModes(modes);
        }
    }
}
