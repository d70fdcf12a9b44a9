/*
 * Shows external-location POIs, those with mode EXT, that are not history entries. Each row shows
 * an icon for the place type, the name, the city as subtitle and a strip of transport-mode icons.
 * The delegate selects rows by mode, inflates search_externallocation_item and binds them with its
 * holder, which extends the base holder with one extra ImageView for the type icon.
 */
package com.is.android.views.search.v2.adapterdelegate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hannesdorfmann.adapterdelegates4.AdapterDelegate;
import com.calberio.data.transport.Modes;
import com.is.android.R;
import com.is.android.domain.network.location.Place;
import com.is.android.domain.network.location.SearchPlace;
import com.is.android.domain.poi.POI;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class SearchResultsPOIExternalAdapterDelegate extends AdapterDelegate<List<POI>> {

    private LayoutInflater inflater;
    private final View.OnClickListener onPoiClicked;
    public SearchResultsPOIExternalAdapterDelegate(final LayoutInflater inflater,
                                                   final View.OnClickListener onPoiClicked) {
        this.inflater = inflater;
        this.onPoiClicked = onPoiClicked;
    }

    @Override
    public boolean isForViewType(@NonNull List<POI> items, int position) {
       POI poi = items.get(position);
        // History entries with mode EXT go to the history delegate instead.
        return poi.getMode() == POI.POIMode.EXT && !poi.isHistory();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new POIExternalLocationViewHolder(inflater.inflate(R.layout.search_externallocation_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull List<POI> items,
                                    int position,
                                    @NonNull RecyclerView.ViewHolder holder,
                                    @NonNull List<Object> payloads) {
        POIExternalLocationViewHolder poiExternalLocationItemViewHolder = (POIExternalLocationViewHolder) holder;
        POI poi = items.get(position);
        if(poi != null) {
            poiExternalLocationItemViewHolder.bind(poi);
            poiExternalLocationItemViewHolder.itemView.setOnClickListener(onPoiClicked);
        }
    }

    static class POIExternalLocationViewHolder extends POIBaseViewHolder {
        ImageView iconType;

        POIExternalLocationViewHolder(View view) {
            super(view);
            iconType = view.findViewById(R.id.icon_type);
        }

        protected void bind(POI poi) {
            Place place = poi.getData();
            if(place == null) return;
            // This cast requires an EXT POI's data to be a SearchPlace; any other Place type
            // throws ClassCastException.
            SearchPlace searchPlace = (SearchPlace) place;
            clearContainerItem();
            // icon type
            SearchPlace.PlaceType type = SearchPlace.PlaceType.fromEnum(searchPlace.getSType());

            // The place's raw type goes through PlaceType.fromEnum, and getDrawableByType maps the
            // result to a drawable resource, which Picasso then loads into iconType. The icon is
            // reloaded on every bind, so a reused holder shows this place's type.
            Picasso.get().load(SearchPlace.getDrawableByType(type)).into(iconType);
            // name
            highlightSearchedText("",searchPlace.getName());
            // subtitle
            setSubtitle(searchPlace.getCity());
            // modes
            List<Modes> modes = new ArrayList<>();
            // When the place has no modes, the list stays empty and setModes hides the icon strip.
            if(searchPlace.getModes() != null) {
                modes.addAll(searchPlace.getModesEnum());
            }
            // setModes always receives a non-null list here, and it clears any icons left from an
            // earlier bind.
            setModes(modes);
        }
    }
}
