/*
 * Shows bike-sharing station POIs that are not history entries. Each row gives the station name
 * and, when the station reports a status, the number of available bikes and of free stands. Each
 * count sits on a background colored by its value. The delegate chooses rows by mode and inflates
 * bikesharingstation_item. Its holder extends the base holder and also looks up an info block, two
 * colored containers and two count labels.
 */
package com.is.android.views.search.v2.adapterdelegate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hannesdorfmann.adapterdelegates4.AdapterDelegate;
import com.is.android.ISApp;
import com.is.android.R;
import com.is.android.domain.network.location.Place;
import com.is.android.domain.network.location.bikesharingstation.BikeSharingStation;
import com.is.android.domain.poi.POI;

import java.util.List;

public class SearchResultsPOIBikeSharingStationAdapterDelegate extends AdapterDelegate<List<POI>> {

    private LayoutInflater inflater;
    private final View.OnClickListener onPoiClicked;

    public SearchResultsPOIBikeSharingStationAdapterDelegate(final LayoutInflater inflater,
                                                             final View.OnClickListener onPoiClicked) {
        this.inflater = inflater;
        this.onPoiClicked = onPoiClicked;
    }

    @Override
    public boolean isForViewType(@NonNull List<POI> items, int position) {
        POI poi = items.get(position);
        // History entries are left to the history delegate even when their mode is BIKES.
        return  poi.getMode() == POI.POIMode.BIKES && !poi.isHistory();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new POIBikeSharingStationViewHolder(inflater.inflate(R.layout.bikesharingstation_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull List<POI> items,
                                    int position,
                                    @NonNull RecyclerView.ViewHolder holder,
                                    @NonNull List<Object> payloads) {
        POIBikeSharingStationViewHolder poiBikeViewHolder = (POIBikeSharingStationViewHolder) holder;
        POI poi = items.get(position);
        if(poi != null) {
            poiBikeViewHolder.bind(poi);
            poiBikeViewHolder.itemView.setOnClickListener(onPoiClicked);
        }
    }

    static class POIBikeSharingStationViewHolder extends POIBaseViewHolder {
        LinearLayout container_info;
        RelativeLayout container_bike;
        RelativeLayout container_places;
        TextView bikes;
        TextView stand;
        POIBikeSharingStationViewHolder(View convertView) {
            super(convertView);
            container_info = convertView.findViewById(R.id.container_info);
            container_bike = convertView.findViewById(R.id.container_bike_available);
            container_places = convertView.findViewById(R.id.container_places_available);
            bikes = convertView.findViewById(R.id.bikes_txt);
            stand = convertView.findViewById(R.id.places_available);
        }

        protected void bind(POI poi) {
            Place place = poi.getData();
            if(place == null) return;
            // This cast requires a BIKES POI's data to be a BikeSharingStation; any other Place
            // type throws ClassCastException.
            BikeSharingStation bikeSharingStation = (BikeSharingStation) place;
            clearContainerItem();
            // Passing an empty search skips highlighting, so the plain name is shown.
            highlightSearchedText("", bikeSharingStation.getName());
            // A null or empty status hides the whole info block, and the counts are not written.
            if (bikeSharingStation.getStatus() != null && !bikeSharingStation.getStatus().equals("")) {
                this.container_info.setVisibility(View.VISIBLE);
                bikes.setText(String.valueOf(bikeSharingStation.getBikes()));
                stand.setText(String.valueOf(bikeSharingStation.getStands()));
                // bike icon
                int color = getContainerColor(bikeSharingStation.getBikes());
                // -1 means no color was chosen, so the container keeps whatever background it
                // already had.
                if (color != -1) {
                    container_bike.setBackgroundColor(ISApp.getAppContext().getResources().getColor(color));
                }
                // station icon
                color = getContainerColor(bikeSharingStation.getStands());
                if (color != -1) {
                    container_places.setBackgroundColor(ISApp.getAppContext().getResources().getColor(color));
                }
            } else {
                this.container_info.setVisibility(View.GONE);
            }
        }

        /**
         * Maps a count to a color resource: 5 or more gives green, 1 to 4 gives orange, 0 gives
         * red. For example, 3 bikes gives orange and 0 stands gives red. The count must be
         * non-null because it is unboxed for the comparisons.
         */
        private int getContainerColor(Integer availability) {
            if (availability >= 5) {
                return R.color.is_green;
            } else if (availability < 5 && availability > 0) {
                return R.color.is_orange;
            } else if (availability == 0) {
                return R.color.is_red;
            }
            // Only negative counts reach this line.
            return -1;
        }
    }
}
