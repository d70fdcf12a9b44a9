/*
 * Renders car-sharing station entries of the around-me list as an adapter delegate. isForViewType
 * claims Proximity items of the car type, onCreateViewHolder inflates the station layout, and
 * onBindViewHolder fills the shared base holder, then rebuilds one text row per vehicle inside the
 * holder's cars container. A click on the row is forwarded, with its Proximity, to the listener
 * given at construction.
 */
package com.is.android.views.aroundmev3.list.adapterdelegates;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate;
import com.calberio.data.transport.Modes;
import com.is.android.R;
import com.is.android.domain.aroundme.Proximity;
import com.is.android.domain.network.location.carsharingstation.CarSharingStation;
import com.is.android.domain.user.Vehicle;
import com.is.android.views.aroundmev3.list.AroundMeV3ItemClickListener;
import com.is.android.views.aroundmev3.list.model.AroundMeV3AdapterItem;

import java.util.List;

@Deprecated
public class AroundMeV3CarSharingStationAdapterDelegate extends AbsListItemAdapterDelegate<Proximity, AroundMeV3AdapterItem, AroundMeV3CarSharingStationAdapterDelegate.AroundMeV3CarSharingStationHolder> {

    private LayoutInflater inflater;
    private AroundMeV3ItemClickListener listener;

    public AroundMeV3CarSharingStationAdapterDelegate(LayoutInflater inflater, AroundMeV3ItemClickListener listener) {
        this.inflater = inflater;
        this.listener = listener;
    }

    @Override
    public boolean isForViewType(@NonNull AroundMeV3AdapterItem item, @NonNull List<AroundMeV3AdapterItem> items, int position) {
        // Non-Proximity items, such as section headers, fall through to false so another delegate
        // can claim them.
        if (item instanceof Proximity) {
            Proximity proximity = (Proximity) item;
            // 6: car sharing station
            if (proximity.getProximityType() == Proximity.PROXIMITY_TYPE_CAR) {
                return true;
            }
        }
        return false;
    }

    @NonNull
    @Override
    public AroundMeV3CarSharingStationAdapterDelegate.AroundMeV3CarSharingStationHolder onCreateViewHolder(@NonNull ViewGroup viewGroup) {
        // attachToRoot is false because RecyclerView attaches the item view itself; the parent is
        // passed so the layout params from the XML still apply.
        return new AroundMeV3CarSharingStationAdapterDelegate.AroundMeV3CarSharingStationHolder(inflater.inflate(R.layout.aroundme_v3_item_car_sharing_station, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Proximity proximity, @NonNull AroundMeV3CarSharingStationHolder viewHolder, @NonNull List<Object> list) {
        final CarSharingStation carSharingStation = proximity.getCarSharingStation();

        // A null place leaves the title null instead of failing; the address line still comes from
        // the station.
        String placeName = null;
        if(proximity.getPlace() != null)
            placeName = proximity.getPlace().getName();
        viewHolder.bindItem(placeName, proximity.getDistance(), Modes.CAR, carSharingStation.getAddress());

        // Holders are recycled, so the vehicle rows from a previous binding must be cleared first;
        // without this, each rebind would append more rows.
        viewHolder.carsLayout.removeAllViews();

        List<Vehicle> vehicles = carSharingStation.getVehicles();
        if (vehicles != null) {
            Context context = viewHolder.itemView.getContext();
            for (Vehicle vehicle : carSharingStation.getVehicles()) {
                TextView textView = new TextView(context);
                textView.setTextColor(context.getResources().getColor(R.color.car_blue));
                // Each vehicle becomes one line: a bullet, the vehicle name, then its category in
                // parentheses.
                textView.setText(String.format("\u2022 %s (%s)", vehicle.getName(), vehicle.getCategory()));
                viewHolder.carsLayout.addView(textView);
            }
        }

        // The container is hidden when no row was added, which covers both a null vehicle list and
        // an empty one.
        viewHolder.carsLayout.setVisibility(viewHolder.carsLayout.getChildCount() == 0 ? View.GONE : View.VISIBLE);
        // Set on every bind so a recycled holder reports the Proximity it currently shows, not an
        // earlier one.
        viewHolder.itemView.setOnClickListener(view -> listener.onItemClicked(view, proximity));
    }

    static class AroundMeV3CarSharingStationHolder extends AroundMeV3BaseViewHolder {
        ViewGroup carsLayout;

        AroundMeV3CarSharingStationHolder(View itemView) {
            super(itemView);

            carsLayout = itemView.findViewById(R.id.cars_layout);
        }
    }
}
