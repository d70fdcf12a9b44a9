/*
 * Renders stop-type Proximity entries with the generic layout. isForViewType accepts only items
 * whose proximity type is the stop constant, and onBindViewHolder derives the extra content from
 * the runtime type of the item's place. A stop area contributes one mode item per transport mode,
 * a point of sale contributes its address, and any other place gets neither. Clicks go to the
 * listener when one was supplied.
 */
package com.is.android.views.aroundmev3.list.adapterdelegates;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate;
import com.calberio.data.transport.Modes;
import com.is.android.R;
import com.is.android.components.layouts.modeline.ModeLineItem;
import com.is.android.domain.aroundme.Proximity;
import com.is.android.domain.network.location.Place;
import com.is.android.domain.network.location.PointOfSale;
import com.is.android.domain.network.location.stop.StopArea;
import com.is.android.views.aroundmev3.list.AroundMeV3ItemClickListener;
import com.is.android.views.aroundmev3.list.model.AroundMeV3AdapterItem;

import java.util.ArrayList;
import java.util.List;

public class AroundMeV3GenericAdapterDelegate extends AbsListItemAdapterDelegate<Proximity, AroundMeV3AdapterItem, AroundMeV3GenericAdapterDelegate.AroundMeV3GenericHolder> {

    private LayoutInflater inflater;
    private AroundMeV3ItemClickListener clickListener;

    public AroundMeV3GenericAdapterDelegate(Activity activity, AroundMeV3ItemClickListener clickListener) {
        inflater = activity.getLayoutInflater();
        this.clickListener = clickListener;
    }

    @Override
    public boolean isForViewType(@NonNull AroundMeV3AdapterItem item, @NonNull List<AroundMeV3AdapterItem> items, int position) {
        // 1: generic place
        if (item instanceof Proximity) return ((Proximity) item).getProximityType() == Proximity.PROXIMITY_TYPE_STOP;
        return false;
    }

    @NonNull
    @Override
    public AroundMeV3GenericHolder onCreateViewHolder(@NonNull ViewGroup viewGroup) {
        return new AroundMeV3GenericHolder(inflater.inflate(R.layout.aroundme_v3_item_generic, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Proximity proximity, @NonNull AroundMeV3GenericHolder viewHolder, @NonNull List<Object> list) {
        Place place = proximity.getPlace();

        // Starts empty so the base holder always receives a list, even when the place has no modes
        // or is not a stop area.
        List<ModeLineItem> modeLineItemList = new ArrayList<>();
        String infos = null;
        if(place instanceof StopArea) {
            StopArea stopArea = (StopArea) place;
            // A stop area without modes keeps the list empty instead of failing in the loop.
            if (stopArea.getModes() != null) {
                for (Modes mode : stopArea.getModes()) {
                    modeLineItemList.add(new ModeLineItem(mode));
                }
            }
        } else if(place instanceof PointOfSale) {
            infos = ((PointOfSale) place).getAddress();
        }

        // A null place yields a null title; the distance is always taken from the Proximity
        // itself.
        viewHolder.bindItem(place != null ? place.getName() : null, proximity.getDistance(), modeLineItemList, infos);
        // Without a listener, no click handler is attached; with one, it is set on each bind so it
        // carries the Proximity currently shown.
        if (clickListener != null) viewHolder.itemView.setOnClickListener(view -> clickListener.onItemClicked(view, proximity));
    }

    static class AroundMeV3GenericHolder extends AroundMeV3BaseViewHolder {

        AroundMeV3GenericHolder(View itemView) {
            super(itemView);
        }
    }
}
