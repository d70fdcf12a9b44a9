/*
 * Binds NextDepartureDisplayTimeAdapterItem rows into the shared NextDepartureViewHolder layout.
 * isForViewType claims only that item class, and onCreateViewHolder builds a holder with line,
 * last minutes and traffic icon enabled. onBindViewHolder refreshes the per-item flags and hands
 * the item's NextDepartures to bindView, together with the lineSelected flag and interaction given
 * to the constructor. It then wires the row click to that interaction.
 */
package com.is.android.views.schedules.nextdeparturesv2.adapterdelegates;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate;
import com.is.android.R;
import com.is.android.domain.schedules.nextdepartures.NextDepartures;
import com.is.android.views.schedules.nextdepartures.NextDepartureViewHolder;
import com.is.android.views.schedules.nextdeparturesv2.model.NextDepartureDisplayTimeAdapterItem;
import com.is.android.views.schedules.nextdeparturesv2.model.base.NextDepartureAdapterInterface;

import java.util.List;

public class NextDepartureDisplayTimeAdapterDelegate extends AbsListItemAdapterDelegate<NextDepartureDisplayTimeAdapterItem, NextDepartureAdapterInterface, NextDepartureViewHolder> {

    /**
     * Same value for every row this delegate binds; it is forwarded to bindView on each bind.
     */
    private final boolean lineSelected;
    private NextDepartureViewHolder.NextDepartureInteraction departureInteraction;

    public NextDepartureDisplayTimeAdapterDelegate(boolean lineSelected, NextDepartureViewHolder.NextDepartureInteraction nextDepartureInteraction) {
        this.lineSelected = lineSelected;
        this.departureInteraction = nextDepartureInteraction;
    }

    @Override
    protected boolean isForViewType(@NonNull NextDepartureAdapterInterface store, @NonNull List<NextDepartureAdapterInterface> items, int position) {
        return store instanceof NextDepartureDisplayTimeAdapterItem;
    }

    @NonNull
    @Override
    public NextDepartureViewHolder onCreateViewHolder(@NonNull ViewGroup parent) {
        return new NextDepartureViewHolder.Builder(LayoutInflater.from(parent.getContext()).inflate(R.layout.nextdepartures_item, parent, false))
                .showLine(true)
                .displayLastMinutes(true)
                .showTrafficIcon(true)
                .build();
    }

    @Override
    protected void onBindViewHolder(@NonNull NextDepartureDisplayTimeAdapterItem item, @NonNull NextDepartureViewHolder holder, @NonNull List<Object> payloads) {
        // Flags are set again on every bind because holders are recycled across items; the
        // builder's last-minutes value is replaced here by the item's own flag.
        holder.setShowLine(true);
        holder.setDisplayLastMinutes(item.isDisplayLastMinutes());

        final NextDepartures nextdepartures = item.getNextDepartures();
        // The click lambda below captures this local and the final nextdepartures, so a click
        // reports the departures bound at that moment.
        NextDepartureViewHolder.NextDepartureInteraction interaction = departureInteraction;
        holder.bindView(holder.itemView.getContext(), nextdepartures, lineSelected, interaction);
        // With null departures no listener is set here; bindView has removed the one of an
        // earlier bind.
        if (nextdepartures != null) {
            holder.itemView.setOnClickListener(v -> interaction.onItemClick(nextdepartures));
        }

    }
}
