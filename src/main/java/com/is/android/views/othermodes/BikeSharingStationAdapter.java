/*
 * Lists bike-sharing stations with a name, an optional address and, when the station reports a
 * status, counts of bikes and free stands. The adapter gives the base class its row layout and
 * holder, and onBindViewHolder passes each station to bindView. Each count box is coloured through
 * Tools.getContainerColorBike, and a result of -1 leaves that box's background as it was. A row
 * click sends the holder's current adapter position to the listener.
 */
package com.is.android.views.othermodes;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.RecyclerView;

import com.is.android.R;
import com.is.android.domain.network.location.bikesharingstation.BikeSharingStation;
import com.is.android.tools.StringTools;
import com.is.android.tools.Tools;
import com.is.android.views.base.adapter.GenericRecycleViewAdapter;

public class BikeSharingStationAdapter extends GenericRecycleViewAdapter<BikeSharingStation> {

    public BikeSharingStationAdapter(OnItemClickListener onItemClickListener) {
        super(onItemClickListener);
    }

    @StringRes
    @Override
    public int getEmptyListMessage() {
        return R.string.no_bikes;
    }

    @Override
    protected RecyclerView.ViewHolder getHolderView(View view) {
        return new BikeSharingStationViewHolder(view);
    }

    @Override
    protected int getLayoutItem(int viewType) {
        return R.layout.bikesharingstation_item;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        BikeSharingStation itemBike = getItem(position);
        // The cast holds because getHolderView always creates a BikeSharingStationViewHolder.
        BikeSharingStationViewHolder stationViewHolder = (BikeSharingStationViewHolder) holder;
        stationViewHolder.bindView(itemBike);
    }

    public class BikeSharingStationViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;
        TextView address;
        LinearLayout containerInfo;
        RelativeLayout containerBikeAvailable;
        RelativeLayout containerPlacesAvailable;
        TextView placesAvailable;
        TextView bikes;

        public BikeSharingStationViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.name);
            address = itemView.findViewById(R.id.address);
            containerInfo = itemView.findViewById(R.id.container_info);
            containerBikeAvailable = itemView.findViewById(R.id.container_bike_available);
            containerPlacesAvailable = itemView.findViewById(R.id.container_places_available);
            placesAvailable = itemView.findViewById(R.id.places_available);
            bikes = itemView.findViewById(R.id.bikes_txt);
        }

        private void bindView(BikeSharingStation bike) {
            titleView.setText(bike.getName());
            String mAddress = bike.getAddress();
            if (StringTools.isNotEmpty(mAddress)) {
                address.setVisibility(View.VISIBLE);
                address.setText(mAddress);
            } else {
                // Hidden here and shown again above, so a recycled holder shows the address of a
                // later station that has one.
                address.setVisibility(View.INVISIBLE);
            }

            // A non-empty status is what turns the count boxes on; without one, GONE removes the
            // whole info container from the layout and the row gets shorter.
            if (StringTools.isNotEmpty(bike.getStatus())) {
                containerInfo.setVisibility(View.VISIBLE);
                // The counts are turned into strings so that setText shows them as text instead of
                // reading the int as a resource id.
                bikes.setText(String.valueOf(bike.getBikes()));
                placesAvailable.setText(String.valueOf(bike.getStands()));

                int mBikesColor = Tools.getContainerColorBike(bike.getBikes());
                // A -1 result skips colouring, so this box keeps whatever background it already
                // had.
                if (mBikesColor != -1) {
                    containerBikeAvailable.setBackgroundColor(itemView.getResources().getColor(mBikesColor));
                }
                int mStandsColor = Tools.getContainerColorBike(bike.getStands());
                if (mStandsColor != -1) {
                    containerPlacesAvailable.setBackgroundColor(itemView.getResources().getColor(mStandsColor));
                }
            } else {
                containerInfo.setVisibility(View.GONE);
            }
            itemView.setOnClickListener(view -> {
                // The position is read when the click happens, not when the row is bound.
                listener.onItemClick(getAdapterPosition());
            });
        }
    }
}
