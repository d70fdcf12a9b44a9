/*
 * Renders bike-sharing station proximities with their place name, distance, an availability line
 * and either an operator or a generic bike badge. Taps on a row are forwarded to the shared click
 * listener with the proximity.
 */
package com.is.android.views.aroundmev3.list.adapterdelegates;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate;
import com.calberio.data.transport.Modes;
import com.is.android.R;
import com.is.android.components.layouts.modeline.ModeLineItem;
import com.is.android.domain.aroundme.Proximity;
import com.is.android.domain.network.location.bikesharingstation.BikeSharingStation;
import com.is.android.helper.OperatorDrawableHelper;
import com.is.android.views.aroundmev3.list.AroundMeV3ItemClickListener;
import com.is.android.views.aroundmev3.list.model.AroundMeV3AdapterItem;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class AroundMeV3BikeAdapterDelegate extends AbsListItemAdapterDelegate<Proximity, AroundMeV3AdapterItem, AroundMeV3BikeAdapterDelegate.AroundMeV3BikeHolder> {

    private LayoutInflater inflater;
    private AroundMeV3ItemClickListener listener;

    public AroundMeV3BikeAdapterDelegate(LayoutInflater inflater, AroundMeV3ItemClickListener listener) {
        this.inflater = inflater;
        this.listener = listener;
    }

    @Override
    public boolean isForViewType(@NonNull AroundMeV3AdapterItem item, @NonNull List<AroundMeV3AdapterItem> items, int position) {
        // 2 is the bike sharing station proximity type
        return item instanceof Proximity && ((Proximity) item).getProximityType() == Proximity.PROXIMITY_TYPE_BIKE_SHARING_STATION;
    }

    @NonNull
    @Override
    public AroundMeV3BikeHolder onCreateViewHolder(@NonNull ViewGroup parent) {
        return new AroundMeV3BikeHolder(inflater.inflate(R.layout.aroundme_v3_item_bike, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Proximity item, @NonNull AroundMeV3BikeHolder holder, @NonNull List<Object> payloads) {
        BikeSharingStation bikeSharingStation = item.getBikeSharingStation();

        CharSequence addressText;
        // Any status other than exactly "OFFLINE", including null, shows counts. For example, 3
        // bikes and 1 stand each pick their plural form by count, and the two texts are joined
        // with a comma.
        if (!"OFFLINE".equals(bikeSharingStation.getStatus())) {
            CharSequence bikesText = holder.itemView.getResources().getQuantityString(R.plurals.bikes_count, bikeSharingStation.getBikes(), bikeSharingStation.getBikes());
            CharSequence standsText = holder.itemView.getResources().getQuantityString(R.plurals.stands_count, bikeSharingStation.getStands(), bikeSharingStation.getStands());

            addressText = TextUtils.concat(bikesText, ", ", standsText);
        } else {
            addressText = holder.itemView.getResources().getString(R.string.stif_aroundme_bike_sharing_park_unavailable);
        }

        List<ModeLineItem> modeLines = new ArrayList<>();

        String operatorId = bikeSharingStation.getOperatorId();

        // The operator badge is used only when an id is present and the helper returns something
        // other than -1 for it. Otherwise the generic bike mode badge is shown.
        if (!TextUtils.isEmpty(operatorId) && OperatorDrawableHelper.getDrawable(operatorId) != -1) {
            modeLines.add(new ModeLineItem(null, operatorId));
        } else {
            modeLines.add(new ModeLineItem(Modes.BIKE));
        }

        // The place name and the proximity distance go to the shared list overload.
        holder.bindItem(item.getPlace().getName(), item.getDistance(), modeLines, addressText);

        // The listener is replaced on every bind, so a recycled view reports the item it currently
        // shows.
        holder.itemView.setOnClickListener(v -> listener.onItemClicked(v, item));
    }

    static class AroundMeV3BikeHolder extends AroundMeV3BaseViewHolder {

        AroundMeV3BikeHolder(View itemView) {
            super(itemView);
        }
    }
}
