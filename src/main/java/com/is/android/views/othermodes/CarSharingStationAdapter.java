/*
 * Lists car-sharing stations with a name, a distance line and the names of their vehicles.
 * onBindViewHolder passes each station to the holder's bindView. bindView hides the distance when
 * it is zero and builds a comma-separated "name (category)" text from the vehicles. A row click
 * sends the holder's current position to the listener.
 */
package com.is.android.views.othermodes;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.RecyclerView;

import com.is.android.R;
import com.is.android.domain.network.location.carsharingstation.CarSharingStation;
import com.is.android.domain.user.Vehicle;
import com.is.android.views.base.adapter.GenericRecycleViewAdapter;

public class CarSharingStationAdapter extends GenericRecycleViewAdapter<CarSharingStation> {

    public CarSharingStationAdapter(OnItemClickListener onItemClickListener) {
        super(onItemClickListener);
    }

    @Override
    protected RecyclerView.ViewHolder getHolderView(View view) {
        return new CarSharingStationViewHolder(view);
    }

    @Override
    protected int getLayoutItem(int viewType) {
        return R.layout.carsharingstation_item;
    }

    @StringRes
    @Override
    public int getEmptyListMessage() {
        return R.string.no_car;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        CarSharingStation agency = getItem(position);
        // The cast holds because getHolderView always creates a CarSharingStationViewHolder.
        CarSharingStationViewHolder stationViewHolder = (CarSharingStationViewHolder) holder;
        stationViewHolder.bindView(agency);
    }

    public class CarSharingStationViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;
        TextView subtitle;
        LinearLayout containerInfo;
        TextView infoVeicle;

        public CarSharingStationViewHolder(View itemView)  {
            super(itemView);
            titleView = itemView.findViewById(R.id.name);
            subtitle = itemView.findViewById(R.id.subtitle);
            containerInfo = itemView.findViewById(R.id.container_info);
            infoVeicle = itemView.findViewById(R.id.text);
        }

        private void bindView(CarSharingStation carStation) {
            titleView.setText(carStation.getName());

            Integer dist = carStation.getDistanceFromPositionInMeters();
            // The Integer is unboxed for this test; a distance of 0 hides the subtitle with GONE.
            if (dist == 0 ) {
                subtitle.setVisibility(View.GONE);
            } else {
                subtitle.setVisibility(View.VISIBLE);
                // For example, a distance of 350 shows as "350m".
                subtitle.setText(dist + "m");
            }

            // Each vehicle adds "name (category), "; vehicles A/city and B/van give "A (city), B
            // (van), " before the trim.
            StringBuilder txtVeicles = new StringBuilder("");
            for (Vehicle va : carStation.getVehicles()) {
                txtVeicles.append(va.getName());
                txtVeicles.append(" (");
                txtVeicles.append(va.getCategory());
                txtVeicles.append("), ");
            }

            String vehicles = txtVeicles.toString();
            // The trim drops the final ", ", so the example becomes "A (city), B (van)"; with no
            // vehicles the string stays empty.
            if (vehicles.length() > 2) {
                vehicles = vehicles.substring(0,vehicles.length()-2);
            }
            if (vehicles.equals("")) {
                // INVISIBLE keeps the container's space, so rows with and without vehicles keep
                // the same height.
                containerInfo.setVisibility(View.INVISIBLE);
            } else {
                containerInfo.setVisibility(View.VISIBLE);
            }

            ((TextView) containerInfo.findViewById(R.id.text)).setText(vehicles);
            itemView.setOnClickListener(view -> {
                // The position is read when the click happens, not when the row is bound.
                listener.onItemClick(getAdapterPosition());
            });
        }

    }
}
