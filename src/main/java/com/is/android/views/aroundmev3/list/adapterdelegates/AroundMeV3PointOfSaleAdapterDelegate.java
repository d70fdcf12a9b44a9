/*
 * Renders point-of-sale entries with a holder of its own that extends RecyclerView.ViewHolder
 * directly instead of the shared base holder, so it sets the icon, title, distance and address
 * itself. isForViewType requires both the point-of-sale type and a non-null point of sale object.
 * onBindViewHolder reads the address from the place only when that place is a PointOfSale. Clicks
 * reach the listener only when one was supplied.
 */
package com.is.android.views.aroundmev3.list.adapterdelegates;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate;
import com.is.android.ISApp;
import com.is.android.R;
import com.is.android.domain.aroundme.Proximity;
import com.is.android.domain.network.location.Place;
import com.is.android.domain.network.location.PointOfSale;
import com.is.android.views.aroundmev3.list.AroundMeV3ItemClickListener;
import com.is.android.views.aroundmev3.list.model.AroundMeV3AdapterItem;
import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.FontAwesomeIcons;

import java.util.List;

public class AroundMeV3PointOfSaleAdapterDelegate extends AbsListItemAdapterDelegate<Proximity, AroundMeV3AdapterItem, AroundMeV3PointOfSaleAdapterDelegate.AroundMeV3PosHolder> {

    private LayoutInflater inflater;
    private AroundMeV3ItemClickListener clickListener;

    public AroundMeV3PointOfSaleAdapterDelegate(LayoutInflater inflater, AroundMeV3ItemClickListener clickListener) {
        this.inflater = inflater;
        this.clickListener = clickListener;
    }

    @Override
    public boolean isForViewType(@NonNull AroundMeV3AdapterItem item, @NonNull List<AroundMeV3AdapterItem> items, int position) {
        if (item instanceof Proximity) {
            Proximity proximity = (Proximity) item;
            int proximityType = proximity.getProximityType();
            // Both conditions are needed, so an item typed as a point of sale but lacking the
            // object is not claimed by this delegate.
            if (proximity.getPointOfSale() != null) {
                // 3: point of sale
                return proximityType == Proximity.PROXIMITY_TYPE_POS;
            }
        }
        return false;
    }

    @NonNull
    @Override
    public AroundMeV3PosHolder onCreateViewHolder(@NonNull ViewGroup viewGroup) {
        return new AroundMeV3PosHolder(inflater.inflate(R.layout.aroundme_v3_item_pos, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Proximity proximity, @NonNull AroundMeV3PosHolder viewHolder, @NonNull List<Object> list) {
        // The name and address come from the place, not from getPointOfSale; a place of any other
        // type gives a null address.
        Place place = proximity.getPlace();

        String infos = null;
        if(place instanceof PointOfSale) {
            infos = ((PointOfSale) place).getAddress();
        }

        // A null place gives a null title instead of failing.
        viewHolder.bindItem(place != null ? place.getName() : null, proximity.getDistance(), infos);
        if (clickListener != null) viewHolder.itemView.setOnClickListener(view -> clickListener.onItemClicked(view, proximity));
    }

    static class AroundMeV3PosHolder extends RecyclerView.ViewHolder {

        ImageView icon;
        TextView titleText;
        TextView distanceText;
        TextView addressText;

        AroundMeV3PosHolder(View itemView) {
            super(itemView);

            icon = itemView.findViewById(R.id.icon);
            titleText = itemView.findViewById(R.id.title);
            distanceText = itemView.findViewById(R.id.distance);
            addressText = itemView.findViewById(R.id.address_text);
        }

        public void bindItem(CharSequence title, int distance, CharSequence label) {
            // A new ticket icon drawable, sized 28dp, is built on every bind using the application
            // context rather than the view's context.
            IconDrawable iconDrawable = new IconDrawable(ISApp.getAppContext(), FontAwesomeIcons.fa_ticket).sizeDp(28);
            icon.setImageDrawable(iconDrawable);

            titleText.setText(title);
            // The integer distance is converted to a string and inserted into the distance format
            // resource; for example, 150 is passed as "150".
            distanceText.setText(itemView.getContext().getString(R.string.aroundme_distance_from_format, String.valueOf(distance)));
            addressText.setText(label);
            // TextUtils.isEmpty treats null and "" alike, so a missing address hides the line;
            // visibility is reset on each bind because holders are reused.
            addressText.setVisibility(TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE);
        }
    }
}
