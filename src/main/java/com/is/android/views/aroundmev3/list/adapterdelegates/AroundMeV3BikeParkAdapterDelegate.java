/*
 * Renders bike park proximities through the shared holder, using the park's own title and info
 * text and showing the operator id as a plain label badge. Taps on a row go to the shared click
 * listener with the proximity.
 */
package com.is.android.views.aroundmev3.list.adapterdelegates;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate;
import com.is.android.R;
import com.is.android.domain.aroundme.Proximity;
import com.is.android.domain.network.location.BikePark;
import com.is.android.views.aroundmev3.list.AroundMeV3ItemClickListener;
import com.is.android.views.aroundmev3.list.model.AroundMeV3AdapterItem;

import java.util.List;

@Deprecated
public class AroundMeV3BikeParkAdapterDelegate extends AbsListItemAdapterDelegate<Proximity, AroundMeV3AdapterItem, AroundMeV3BikeParkAdapterDelegate.AroundMeV3BikeParkHolder> {

    private LayoutInflater layoutInflater;
    private AroundMeV3ItemClickListener listener;

    public AroundMeV3BikeParkAdapterDelegate(LayoutInflater layoutInflater, AroundMeV3ItemClickListener listener) {
        this.layoutInflater = layoutInflater;
        this.listener = listener;
    }

    @Override
    protected boolean isForViewType(@NonNull AroundMeV3AdapterItem item, @NonNull List<AroundMeV3AdapterItem> items, int position) {
        // 11 is the bike park proximity type
        return item instanceof Proximity && ((Proximity) item).getProximityType() == Proximity.PROXIMITY_TYPE_BIKE_PARK;
    }

    @NonNull
    @Override
    public AroundMeV3BikeParkHolder onCreateViewHolder(@NonNull ViewGroup parent) {
        return new AroundMeV3BikeParkHolder(layoutInflater.inflate(R.layout.aroundme_v3_item_secured_bike_park, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull Proximity proximity, @NonNull AroundMeV3BikeParkHolder holder, @NonNull List<Object> payloads) {
        BikePark bikePark = proximity.getBikePark();

        // A capacity equal to BikePark.NO_CAPACITY replaces the info text with the unavailable
        // message. Any other capacity shows the park's info-window text.
        String addressText = bikePark.getCapacity() == BikePark.NO_CAPACITY ? holder.itemView.getResources().getString(R.string.stif_aroundme_bike_sharing_park_unavailable) : bikePark.getInfoWindowText();
        // The operator id goes through the line-only overload, so an empty id leaves no badge.
        holder.bindItem(bikePark.getInfoWindowTitle(), proximity.getDistance(), bikePark.getOperatorId(), addressText);

        // Reassigned on each bind, so recycled rows report their current proximity.
        holder.itemView.setOnClickListener(v -> listener.onItemClicked(v, proximity));
    }

    static class AroundMeV3BikeParkHolder extends AroundMeV3BaseViewHolder{

        AroundMeV3BikeParkHolder(View itemView) {
            super(itemView);
        }
    }
}
