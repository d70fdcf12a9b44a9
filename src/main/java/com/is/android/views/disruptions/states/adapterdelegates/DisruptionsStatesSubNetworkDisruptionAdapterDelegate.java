/*
 * Shows one sub-network in the disruption-states list as a row with a disruption-level icon and
 * the sub-network's name, and reports taps through OnSubNetworkClickListener. The adapter picks
 * this delegate for DisruptionsStatesSubNetworkDisruptionAdapterItem entries. The delegate
 * inflates the row with the activity's LayoutInflater and passes each bound item, together with
 * the listener given at construction, to the holder. The holder reads everything from the item's
 * raw sub-network object. The level of its disruptions chooses the drawable through
 * DisruptionLevelType, and its id is what the click callback receives.
 */
package com.is.android.views.disruptions.states.adapterdelegates;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate;
import com.is.android.R;
import com.is.android.views.disruptions.DisruptionLevelType;
import com.is.android.views.disruptions.states.model.DisruptionsStatesAdapterInterface;
import com.is.android.views.disruptions.states.model.DisruptionsStatesSubNetworkDisruptionAdapterItem;

import java.util.List;

public class DisruptionsStatesSubNetworkDisruptionAdapterDelegate extends
        AbsListItemAdapterDelegate<DisruptionsStatesSubNetworkDisruptionAdapterItem, DisruptionsStatesAdapterInterface, DisruptionsStatesSubNetworkDisruptionAdapterDelegate.DisruptionsStatesSubNetworkDisruptionHolder> {

    /**
     * Callback for a tap on a row; it receives the id of the sub-network whose row was tapped.
     */
    public interface OnSubNetworkClickListener {
        void onSubNetworkClicked(@NonNull String subNetworkId);
    }

    private LayoutInflater inflater;
    private OnSubNetworkClickListener listener;

    /**
     * One listener is shared by every row this delegate binds.
     */
    public DisruptionsStatesSubNetworkDisruptionAdapterDelegate(Activity activity, OnSubNetworkClickListener listener) {
        this.inflater = activity.getLayoutInflater();
        this.listener = listener;
    }

    @Override
    protected boolean isForViewType(@NonNull DisruptionsStatesAdapterInterface item, @NonNull List<DisruptionsStatesAdapterInterface> items, int position) {
        return item instanceof DisruptionsStatesSubNetworkDisruptionAdapterItem;
    }

    @NonNull
    @Override
    public DisruptionsStatesSubNetworkDisruptionHolder onCreateViewHolder(@NonNull ViewGroup parent) {
        return new DisruptionsStatesSubNetworkDisruptionHolder(inflater, parent);
    }

    @Override
    protected void onBindViewHolder(@NonNull DisruptionsStatesSubNetworkDisruptionAdapterItem item, @NonNull DisruptionsStatesSubNetworkDisruptionHolder holder, @NonNull List<Object> payloads) {
        holder.bindView(item, listener);
    }


    public static class DisruptionsStatesSubNetworkDisruptionHolder extends RecyclerView.ViewHolder {

        ImageView disruptionIcon;
        TextView disruptionLabel;

        DisruptionsStatesSubNetworkDisruptionHolder(LayoutInflater inflater, ViewGroup parent) {
            this(inflater.inflate(R.layout.disruptions_states_subnetwork_disruption_item, parent, false));
        }

        DisruptionsStatesSubNetworkDisruptionHolder(View view) {
            super(view);
            disruptionIcon = view.findViewById(R.id.disruption_icon);
            disruptionLabel = view.findViewById(R.id.disruption_text);
        }

        /**
         * A new click listener is set on each bind and replaces the one left from the row's
         * previous item, so a recycled row reports the id of the item it currently shows.
         */
        public void bindView(DisruptionsStatesSubNetworkDisruptionAdapterItem item, OnSubNetworkClickListener listener) {
            // DisruptionLevelType.getDrawableLevel maps the level of the sub-network's disruptions
            // to a drawable resource id.
            disruptionIcon.setImageResource(DisruptionLevelType.getDrawableLevel(item.getSubNetworkTimeSortedLinesDisruptionsRaw().getDisruptions().getLevel()));
            disruptionLabel.setText(item.getSubNetworkTimeSortedLinesDisruptionsRaw().getName());
            itemView.setOnClickListener(v -> listener.onSubNetworkClicked(item.getSubNetworkTimeSortedLinesDisruptionsRaw().getId()));
        }
    }
}
