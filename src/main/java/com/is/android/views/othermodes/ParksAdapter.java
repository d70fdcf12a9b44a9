/*
 * Binds parks into rows of a generic recycler adapter, showing each park's name, its price info,
 * and either a live free-places count with a colored badge or the fixed capacity. Each holder
 * keeps the layout's original badge background and restores it before every bind, since a recycled
 * row could otherwise keep a color from an earlier park. Clicks report the row's current adapter
 * position to the listener given at construction.
 */
package com.is.android.views.othermodes;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.RecyclerView;

import com.is.android.R;
import com.is.android.domain.network.location.parks.Park;
import com.is.android.tools.Tools;
import com.is.android.views.base.adapter.GenericRecycleViewAdapter;

/**
 * Recycler adapter of parks: name, price information, and the free places (live) or the capacity.
 */
public class ParksAdapter<T extends Park> extends GenericRecycleViewAdapter<T> {

    public ParksAdapter(OnItemClickListener onItemClickListener) {
        super(onItemClickListener);
    }

    @StringRes
    @Override
    public int getEmptyListMessage() {
        return R.string.no_parks;
    }

    @Override
    protected RecyclerView.ViewHolder getHolderView(View view) {
        return new ParkViewHolder(view);
    }

    @Override
    protected int getLayoutItem(int viewType) {
        return R.layout.park_item;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((ParkViewHolder) holder).bindView(getItem(position));
    }

    class ParkViewHolder extends RecyclerView.ViewHolder {
        final TextView titleView;
        final TextView priceInfo;
        final ImageView realTime;
        final RelativeLayout containerPlaces;
        final TextView availablePlaces;
        private final Drawable defaultPlacesBackground;

        ParkViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.name);
            // The price text goes into the view with id city.
            priceInfo = itemView.findViewById(R.id.city);
            containerPlaces = itemView.findViewById(R.id.container_places_available);
            // Captured once, before any bind has changed the background.
            defaultPlacesBackground = containerPlaces.getBackground();
            availablePlaces = itemView.findViewById(R.id.places_available);
            realTime = itemView.findViewById(R.id.realtime);
        }

        void bindView(Park park) {
            titleView.setText(park.getName());
            priceInfo.setText(park.getPriceInfo());
            // Reset first, so a row that showed a live color and is now reused for another park
            // starts from the default background.
            containerPlaces.setBackground(defaultPlacesBackground);
            if (park.isAvailabilityRealTime()) {
                realTime.setVisibility(View.VISIBLE);
                availablePlaces.setText(String.valueOf(park.getCount()));
                // Tools.getContainerColorPark maps the count to a color resource; -1 means none,
                // and then the default background stays.
                int color = Tools.getContainerColorPark(park.getCount());
                if (color != -1) {
                    containerPlaces.setBackgroundColor(itemView.getResources().getColor(color));
                }
            } else {
                // INVISIBLE keeps the icon's space, so the row layout does not shift between live
                // and capacity rows.
                realTime.setVisibility(View.INVISIBLE);
                availablePlaces.setText(String.valueOf(park.getCapacity()));
            }
            // The position is read at click time instead of bind time, so it follows rows that
            // have moved since binding.
            itemView.setOnClickListener(view -> listener.onItemClick(getAdapterPosition()));
        }
    }
}
