/*
 * Renders parking entries, covering both plain parks and park-and-ride sites with one layout.
 * isForViewType accepts the two park proximity types, and onBindViewHolder picks the matching Park
 * object, builds a title from the place name and operator id, and passes the mode and address to
 * the base holder. Availability details and an optional booking button appear only for parks that
 * report a usable capacity. The kind label and the row click are set for every item.
 */
package com.is.android.views.aroundmev3.list.adapterdelegates;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate;
import com.calberio.data.transport.Modes;
import com.is.android.R;
import com.is.android.domain.aroundme.Proximity;
import com.is.android.domain.network.location.parks.Park;
import com.is.android.domain.network.location.parks.ParkAndRide;
import com.is.android.views.aroundmev3.list.AroundMeV3ItemClickListener;
import com.is.android.views.aroundmev3.list.model.AroundMeV3AdapterItem;
import com.is.android.views.roadmapv2.timeline.view.steps.stand.PulseView;

import java.util.List;

import timber.log.Timber;

@Deprecated
public class AroundMeV3ParkingAdapterDelegate extends AbsListItemAdapterDelegate<Proximity, AroundMeV3AdapterItem, AroundMeV3ParkingAdapterDelegate.AroundMeV3ParkingHolder> {

    private LayoutInflater inflater;
    private AroundMeV3ItemClickListener listener;

    public AroundMeV3ParkingAdapterDelegate(LayoutInflater inflater, AroundMeV3ItemClickListener listener) {
        this.inflater = inflater;
        this.listener = listener;
    }

    @Override
    public boolean isForViewType(@NonNull AroundMeV3AdapterItem item, @NonNull List<AroundMeV3AdapterItem> items, int position) {
        if (item instanceof Proximity) {
            Proximity proximity = (Proximity) item;
            int proximityType = proximity.getProximityType();
            // 5: park, 4: park and ride
            if (proximityType == Proximity.PROXIMITY_TYPE_PARK || proximityType == Proximity.PROXIMITY_TYPE_PARK_AND_RIDE) {
                return true;
            }
        }
        return false;
    }

    @NonNull
    @Override
    public AroundMeV3ParkingAdapterDelegate.AroundMeV3ParkingHolder onCreateViewHolder(@NonNull ViewGroup viewGroup) {
        return new AroundMeV3ParkingAdapterDelegate.AroundMeV3ParkingHolder(inflater.inflate(R.layout.aroundme_v3_item_park, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Proximity proximity, @NonNull AroundMeV3ParkingHolder viewHolder, @NonNull List<Object> list) {
        // isForViewType has already limited the type to the two park constants, so any item that
        // is not a plain park is read as park and ride.
        Park park = proximity.getProximityType() == Proximity.PROXIMITY_TYPE_PARK ? proximity.getPark() : proximity.getParkAndRide();
        String title = proximity.getPlace().getName();

        // Example: place name "Central" with operator id "A7" gives the title "Central (A7)"; a
        // null or empty operator id leaves the name unchanged.
        if (!TextUtils.isEmpty(park.getOperatorid())) {
            title = new StringBuilder(title).append(" (").append(park.getOperatorid()).append(")").toString();
        }
        // The mode is chosen by the runtime class of the selected park, not by the proximity type.
        viewHolder.bindItem(title, proximity.getDistance(), park instanceof ParkAndRide ? Modes.PARKANDRIDE : Modes.PARK, park.getAddress());
        // The detail block is hidden when the park has no capacity value, or when it has zero
        // capacity and nothing available. Capacity 0 with 3 available still shows it; capacity 0
        // with 0 available hides it.
        if (park.getCapacity() == Park.NO_CAPACITY || (park.getCapacity() == 0 && park.getAvailableNumber() <= 0)) {
            viewHolder.parkInfoLayout.setVisibility(View.GONE);
        } else {
            viewHolder.parkInfoLayout.setVisibility(View.VISIBLE);
            viewHolder.pulseView.populateView(park);
            // Visibility is set in both branches because holders are recycled; a button shown for
            // a previous park would otherwise stay visible.
            if (!TextUtils.isEmpty(park.getBookingUrl())) {
                viewHolder.bookNow.setVisibility(View.VISIBLE);
                viewHolder.bookNow.setOnClickListener(view -> {
                    try {
                        // The URL opens through an ACTION_VIEW intent; if no installed app can
                        // handle it, the exception is logged and the list keeps running.
                        viewHolder.itemView.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(park.getBookingUrl())));
                    } catch (ActivityNotFoundException e) {
                        Timber.e(e);
                    }
                });
            } else {
                viewHolder.bookNow.setVisibility(View.GONE);
            }
        }

        // Updated on every bind, whether or not the detail block is visible.
        viewHolder.kindLabel.setText(park.getKindAsString());
        viewHolder.itemView.setOnClickListener(view -> listener.onItemClicked(view, proximity));
    }

    static class AroundMeV3ParkingHolder extends AroundMeV3BaseViewHolder {

        /**
         * These views are looked up once per holder, so binding does not repeat findViewById.
         */
        ViewGroup parkInfoLayout;
        PulseView pulseView;
        TextView kindLabel;
        Button bookNow;

        AroundMeV3ParkingHolder(View itemView) {
            super(itemView);

            parkInfoLayout = itemView.findViewById(R.id.park_info_layout);
            pulseView = itemView.findViewById(R.id.pulse_view);
            kindLabel = itemView.findViewById(R.id.text_kind_label);
            bookNow = itemView.findViewById(R.id.book_now);
        }
    }
}
