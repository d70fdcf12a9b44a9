/*
 * Binds timesboard rows, each a NextDepartureTimeboardsAdapterItem wrapping one SchedulesDirect.
 * The delegate claims only that item class and creates a holder that looks up its four views once.
 * On bind, the holder puts the direct's line into the line icon, and its single NextDeparture into
 * the destination, time and vehicle journey texts.
 */
package com.is.android.views.schedules.nextdeparturesv2.adapterdelegates;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate;
import com.is.android.R;
import com.is.android.components.drawable.line.LineIconViewV2;
import com.is.android.domain.schedules.nextdepartures.NextDeparture;
import com.is.android.domain.schedules.nextdepartures.v3.SchedulesDirect;
import com.is.android.views.schedules.nextdeparturesv2.model.NextDepartureTimeboardsAdapterItem;
import com.is.android.views.schedules.nextdeparturesv2.model.base.NextDepartureAdapterInterface;

import java.util.List;

public class NextDepartureTimesboardAdapterDelegate extends AbsListItemAdapterDelegate<NextDepartureTimeboardsAdapterItem, NextDepartureAdapterInterface, NextDepartureTimesboardAdapterDelegate.NextDepartureTimesboardViewHolder> {

    @Override
    protected boolean isForViewType(@NonNull NextDepartureAdapterInterface item, @NonNull List<NextDepartureAdapterInterface> items, int position) {
        return item instanceof NextDepartureTimeboardsAdapterItem;
    }

    @NonNull
    @Override
    public NextDepartureTimesboardViewHolder onCreateViewHolder(@NonNull ViewGroup parent) {
        return new NextDepartureTimesboardViewHolder(LayoutInflater.from(parent.getContext()), parent);
    }

    @Override
    protected void onBindViewHolder(@NonNull NextDepartureTimeboardsAdapterItem item, @NonNull NextDepartureTimesboardViewHolder holder, @NonNull List<Object> payloads) {
        holder.bindView(item);
    }

    /**
     * Caches the row's child views so that binding only sets content and never searches the layout
     * again.
     */
    public static class NextDepartureTimesboardViewHolder extends RecyclerView.ViewHolder {
        LineIconViewV2 livTrainIcon;
        TextView tvHeureTrain;
        TextView tvNomStation;
        TextView tvNumTrain;

        NextDepartureTimesboardViewHolder(LayoutInflater inflater, ViewGroup parent) {
            // attachToRoot is false because the RecyclerView attaches the row itself.
            this(inflater.inflate(R.layout.next_departures_timesboard_item_v2, parent, false));
        }

        NextDepartureTimesboardViewHolder(View itemView) {
            super(itemView);
            livTrainIcon = itemView.findViewById(R.id.livIconTrain);
            tvHeureTrain = itemView.findViewById(R.id.tvHeureTrain);
            tvNomStation = itemView.findViewById(R.id.tvNomStation);
            tvNumTrain = itemView.findViewById(R.id.tvNumTrain);
        }

        /**
         * Requires the direct, its line and its time to be non-null, since each is dereferenced
         * without a check.
         */
        public void bindView(NextDepartureTimeboardsAdapterItem adapterItem) {
            SchedulesDirect item = adapterItem.getSchedulesDirect();
            livTrainIcon.build(item.getLine().getId(), item.getLine().getLineColor(), item.getLine().getTextLineColor(), item.getLine().getSname());
            NextDeparture nextDeparture = item.getTime();
            // The destination is prefixed with "> "; a null destination shows as "> null" through
            // string concatenation.
            tvNomStation.setText("> " + nextDeparture.getDestinationdisplay());
            // Takes characters 11 to 15, the HH:mm part of a value shaped yyyy-MM-dd HH:mm:ss, so
            // "yyyy-MM-dd 08:45:00" shows "08:45". A value shorter than 16 characters throws
            // StringIndexOutOfBoundsException.
            tvHeureTrain.setText(nextDeparture.getDeparturedatetime().substring(11, 16));
            tvNumTrain.setText(nextDeparture.getVehiclejourneyname());
        }
    }
}
