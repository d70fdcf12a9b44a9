/*
 * Shows every POI flagged as history, whatever its mode or favorite flag. The address, bike,
 * external, favorite, header and stop-area delegates each reject history entries, so this delegate
 * alone handles them. Each row shows a clock icon with dp_8 margins, the place name and the city
 * as subtitle. The delegate inflates search_history_item and attaches the shared click listener
 * after binding.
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

public class SearchResultsPOIHistoryAdapterDelegate extends AdapterDelegate<List<POI>> {
    private LayoutInflater inflater;
    private final View.OnClickListener onPoiClicked;

    public SearchResultsPOIHistoryAdapterDelegate(final LayoutInflater inflater,
                                                  final View.OnClickListener onPoiClicked) {
        this.inflater = inflater;
        this.onPoiClicked = onPoiClicked;
    }

    @Override
    public boolean isForViewType(@NonNull List<POI> items, int position) {
        POI poi = items.get(position);
        // No other check is needed here, because every other delegate returns false for history
        // entries.
        return poi.isHistory();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new POIHistoryViewHolder(inflater.inflate(R.layout.search_history_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull List<POI> items,
                                    int position,
                                    @NonNull RecyclerView.ViewHolder holder,
                                    @NonNull List<Object> payloads) {
        POIHistoryViewHolder poiHeaderItemViewHolder = (POIHistoryViewHolder) holder;
        POI poi = items.get(position);
        if(poi != null) {
            poiHeaderItemViewHolder.bind(poi);
            poiHeaderItemViewHolder.itemView.setOnClickListener(onPoiClicked);
        }
    }

    static class POIHistoryViewHolder extends POIBaseViewHolder {
        POIHistoryViewHolder(View convertView) {
            super(convertView);
        }

        protected void bind(POI poi) {
            // The clear runs before the null-data check, unlike in the other holders, so a row
            // with no place data loses its old icon but keeps its old name and subtitle.
            clearContainerItem();
            Place place = poi.getData();
            if(place == null) return;

            // The clock icon is fixed for every history row. Its layout params are cast to
            // LinearLayout.LayoutParams, so the view from getMini must carry that type.
            View poiIconView = getPoiIconView(R.drawable.ic_clock);
            ((LinearLayout.LayoutParams) poiIconView.getLayoutParams()).rightMargin = ISApp.getAppContext().getResources().getDimensionPixelSize(R.dimen.dp_8);
            ((LinearLayout.LayoutParams) poiIconView.getLayoutParams()).leftMargin = ISApp.getAppContext().getResources().getDimensionPixelSize(R.dimen.dp_8);
            addIconView(poiIconView);

            // An empty search means the name is set without highlighting.
            highlightSearchedText("",place.getName());
            // A null or empty city hides the subtitle line.
            setSubtitle(place.getCity());
        }
    }
}
