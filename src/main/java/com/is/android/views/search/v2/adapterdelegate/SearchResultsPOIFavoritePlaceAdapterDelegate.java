/*
 * Shows favorite POIs that are not history entries, using search_favorite_item. A favorite is
 * claimed whatever its mode. Each row gives the display name, the address as subtitle and a
 * leading icon chosen by the POI, with horizontal margins taken from the dp_8 dimension resource.
 * The delegate only selects, inflates and binds rows and attaches the click listener; the holder
 * does the filling through the base helpers.
 */
package com.is.android.views.search.v2.adapterdelegate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hannesdorfmann.adapterdelegates4.AdapterDelegate;
import com.is.android.ISApp;
import com.is.android.R;
import com.is.android.domain.network.location.Place;
import com.is.android.domain.poi.POI;

import java.util.List;

public class SearchResultsPOIFavoritePlaceAdapterDelegate extends AdapterDelegate<List<POI>> {
    private LayoutInflater inflater;
    private final View.OnClickListener onPoiClicked;

    public SearchResultsPOIFavoritePlaceAdapterDelegate(final LayoutInflater inflater,
                                                        final View.OnClickListener onPoiClicked) {
        this.inflater = inflater;
        this.onPoiClicked = onPoiClicked;
    }

    @Override
    public boolean isForViewType(@NonNull List<POI> items, int position) {
        POI poi = items.get(position);
        // Mode is not checked, so a favorite address also lands here: the address delegate
        // explicitly turns favorites away.
        return poi.isFavorite() && !poi.isHistory();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new POIFavoritePlaceViewHolder(inflater.inflate(R.layout.search_favorite_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull List<POI> items,
                                    int position,
                                    @NonNull RecyclerView.ViewHolder holder,
                                    @NonNull List<Object> payloads) {
        POIFavoritePlaceViewHolder favoritePlaceViewHolder = (POIFavoritePlaceViewHolder) holder;
        POI poi = items.get(position);
        if(poi != null) {
            favoritePlaceViewHolder.bind(poi);
            favoritePlaceViewHolder.itemView.setOnClickListener(onPoiClicked);
        }
    }

    private static class POIFavoritePlaceViewHolder extends POIBaseViewHolder {
        POIFavoritePlaceViewHolder(View view) {
            super(view);
        }

        protected void bind(POI poi) {
            Place place = poi.getData();
            // When a POI has no place data, the row is left untouched, including any old icon.
            if(place == null) return;

            highlightSearchedText("", place.getDisplayName());
            setSubtitle(place.getAddress());

            // The old leading icon is removed before the new one is added at index 0, so a reused
            // holder never shows two icons.
            clearContainerItem();
            // The margin lines cast the icon's layout params to LinearLayout.LayoutParams, so the
            // view from getMini must already carry that type. The margins are set before
            // addIconView, so they apply when the view is added.
            View poiIconView = getPoiIconView(poi.getDrawableIdRes());
            ((LinearLayout.LayoutParams) poiIconView.getLayoutParams()).rightMargin = ISApp.getAppContext().getResources().getDimensionPixelSize(R.dimen.dp_8);
            ((LinearLayout.LayoutParams) poiIconView.getLayoutParams()).leftMargin = ISApp.getAppContext().getResources().getDimensionPixelSize(R.dimen.dp_8);
            // The icon goes in at index 0, ahead of the row's other children.
            addIconView(poiIconView);
        }
    }
}
