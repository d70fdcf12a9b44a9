/*
 * Shows airport car parks in a RecyclerView, each row with a name, a price text and a count of
 * places. The adapter gives the shared base adapter its row layout and holder, and
 * onBindViewHolder passes each item to the holder's bindView. When a park has live availability,
 * the count shows free places and its box is coloured by that number; otherwise it shows total
 * capacity on the default background. A row click reports the holder's adapter position to the
 * listener given to the constructor.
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
import com.is.android.domain.trip.results.pathinfo.flightpathinfo.Airpark;
import com.is.android.views.base.adapter.GenericRecycleViewAdapter;

public class AirParksAdapter extends GenericRecycleViewAdapter<Airpark> {

    public AirParksAdapter(OnItemClickListener onItemClickListener) {
        super(onItemClickListener);
    }

    @StringRes
    @Override
    public int getEmptyListMessage() {
        return R.string.no_lines;
    }

    @Override
    protected RecyclerView.ViewHolder getHolderView(View view) {
        return new AirParksViewHolder(view);
    }

    @Override
    protected int getLayoutItem(int viewType) {
        return R.layout.park_item;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Airpark itemPark = getItem(position);
        // The cast holds because getHolderView is the only place holders are created, and it
        // always builds an AirParksViewHolder.
        AirParksViewHolder airParksViewHolder = (AirParksViewHolder) holder;
        airParksViewHolder.bindView(itemPark);
    }

    public class AirParksViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;
        TextView priceInfo;
        ImageView realTime;
        RelativeLayout containerPlaces;
        TextView availablePlaces;
        /**
         * Read once from the inflated layout so that every bind can put back the original
         * background after an earlier bind coloured it.
         */
        private final Drawable defaultPlacesBackground;

        public AirParksViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.name);
            // The price text goes into the view with id city.
            priceInfo = itemView.findViewById(R.id.city);
            containerPlaces = itemView.findViewById(R.id.container_places_available);
            defaultPlacesBackground = containerPlaces.getBackground();
            availablePlaces = itemView.findViewById(R.id.places_available);
            realTime = itemView.findViewById(R.id.realtime);
        }

        private void bindView(Airpark airpark) {
            titleView.setText(airpark.getName());
            priceInfo.setText(airpark.getPriceinfo());
            availablePlaces.setText(String.valueOf(airpark.getCapacity()));
            containerPlaces.setBackground(defaultPlacesBackground);

            // Only an availability value of exactly 1 counts as live; any other value takes the
            // capacity branch.
            boolean isRealTime = airpark.getAvailability() == 1;
            if (isRealTime) {
                realTime.setVisibility(View.VISIBLE);
                availablePlaces.setText(String.valueOf(airpark.getAvailableparks()));
                // Holders are recycled, so the background is reset above and only this branch
                // colours it.
                int color = getContainerColor(airpark.getAvailableparks());
                // For example 4 free places gives orange, while -2 gives -1 and keeps the default
                // background restored above.
                if (color != -1) {
                    containerPlaces.setBackgroundColor(itemView.getResources().getColor(color));
                }
            } else {
                // INVISIBLE rather than GONE keeps the icon's space in the row, so the layout does
                // not shift between live and static parks.
                realTime.setVisibility(View.INVISIBLE);
                availablePlaces.setText(String.valueOf(airpark.getCapacity()));
            }
            itemView.setOnClickListener(view -> {
                // The position is read when the click happens, so it matches where the holder sits
                // then, not where it was first bound.
                listener.onItemClick(getAdapterPosition());
            });
        }

        /**
         * Maps live free places to a colour: 10 or more green, 1 to 9 orange, 0 red, and -1 for
         * negative counts, which is not a colour resource and leaves the background unchanged.
         */
        private int getContainerColor(Integer availableParks) {
            if (availableParks >= 10) {
                return R.color.is_green;
            } else if (availableParks < 10 && availableParks > 0) {
                return R.color.is_orange;
            } else if (availableParks == 0) {
                return R.color.is_red;
            }
            return -1;
        }

    }
}
