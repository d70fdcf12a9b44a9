/*
 * Renders around-me list rows for secure bike parks, as one delegate among several in a
 * per-item-type adapter. isForViewType claims only Proximity items of the secure-bike-park type,
 * and onCreateViewHolder inflates the secured bike park row layout. onBindViewHolder takes the
 * SecureBikePark from the item and passes its name, the item's distance, the operator id and a
 * status text to the shared base holder's bindItem. A click on the row sends the whole Proximity
 * to the listener given at construction.
 */
package com.is.android.views.aroundmev3.list.adapterdelegates;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate;
import com.is.android.R;
import com.is.android.domain.aroundme.Proximity;
import com.is.android.domain.network.location.SecureBikePark;
import com.is.android.views.aroundmev3.list.AroundMeV3ItemClickListener;
import com.is.android.views.aroundmev3.list.model.AroundMeV3AdapterItem;

import java.util.List;

public class AroundMeV3SecureBikeParkAdapterDelegate extends AbsListItemAdapterDelegate<Proximity, AroundMeV3AdapterItem, AroundMeV3SecureBikeParkAdapterDelegate.AroundMeV3SecureBikeParkHolder> {

    private LayoutInflater layoutInflater;
    private AroundMeV3ItemClickListener listener;

    public AroundMeV3SecureBikeParkAdapterDelegate(LayoutInflater layoutInflater, AroundMeV3ItemClickListener listener) {
        this.layoutInflater = layoutInflater;
        this.listener = listener;
    }

    @Override
    protected boolean isForViewType(@NonNull AroundMeV3AdapterItem item, List<AroundMeV3AdapterItem> list, int i) {
        if (item instanceof Proximity) {
            // 8 is the secure bike park proximity type
            return ((Proximity) item).getProximityType() == Proximity.PROXIMITY_TYPE_SECURE_BIKE_PARK;
        } else {
            return false;
        }
    }

    @NonNull
    @Override
    public AroundMeV3SecureBikeParkHolder onCreateViewHolder(@NonNull ViewGroup parent) {
        return new AroundMeV3SecureBikeParkHolder(layoutInflater.inflate(R.layout.aroundme_v3_item_secured_bike_park, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull Proximity item, @NonNull AroundMeV3SecureBikeParkHolder holder, @NonNull List<Object> list) {

        SecureBikePark sbp = item.getSecureBikePark();

        String accessibilityString;
        // When the park reports zero secure stands and zero covered stands, a fixed "unavailable"
        // string resource replaces the park's own info text. For example, 0 secure and 3 covered
        // stands still shows getInfoWindowText.
        if (sbp.getSecureBikeStands() == 0 && sbp.getCoveredBikeStands() == 0) {
            accessibilityString = holder.itemView.getResources().getString(R.string.stif_aroundme_bike_sharing_park_unavailable);
        } else {
            accessibilityString = sbp.getInfoWindowText();
        }

        // This uses the base holder's bindItem overload that takes name, distance, operator id and
        // text.
        holder.bindItem(sbp.getName(), item.getDistance(), sbp.getOperatorId(), accessibilityString);

        // The handler is set again on every bind, so a recycled row reports the item it shows now
        // rather than an earlier one.
        holder.itemView.setOnClickListener(
                (view) -> listener.onItemClicked(view, item)
        );
    }


    /**
     * Adds nothing to the base holder; all binding goes through the inherited bindItem.
     */
    static class AroundMeV3SecureBikeParkHolder extends AroundMeV3BaseViewHolder {

        public AroundMeV3SecureBikeParkHolder(View itemView) {
            super(itemView);
        }
    }
}
