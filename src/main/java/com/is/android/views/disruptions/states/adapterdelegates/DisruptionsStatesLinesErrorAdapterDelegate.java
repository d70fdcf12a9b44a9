/*
 * Shows an error row in the disruption states list. DisruptionsStatesLinesErrorAdapterItem entries
 * are bound to a holder that displays the item's error message beside a fixed level-4 disruption
 * icon. The inflater is given by the caller and reused for every holder this delegate creates.
 */
package com.is.android.views.disruptions.states.adapterdelegates;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate;
import com.is.android.R;
import com.is.android.views.disruptions.states.model.DisruptionsStatesAdapterInterface;
import com.is.android.views.disruptions.states.model.DisruptionsStatesLinesErrorAdapterItem;

import java.util.List;

public class DisruptionsStatesLinesErrorAdapterDelegate extends AbsListItemAdapterDelegate<DisruptionsStatesLinesErrorAdapterItem,
        DisruptionsStatesAdapterInterface,
        DisruptionsStatesLinesErrorAdapterDelegate.DisruptionsStatesLinesErrorHolder> {

    /**
     * Supplied by the caller; holder layouts are inflated with it against the RecyclerView parent
     * but not attached, as RecyclerView requires.
     */
    private LayoutInflater inflater;

    public DisruptionsStatesLinesErrorAdapterDelegate(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    @Override
    protected boolean isForViewType(@NonNull DisruptionsStatesAdapterInterface item,
                                    @NonNull List<DisruptionsStatesAdapterInterface> items,
                                    int position) {
        // The row type is decided by the item's class alone; position and neighbouring items are
        // not consulted.
        return item instanceof DisruptionsStatesLinesErrorAdapterItem;
    }

    @NonNull
    @Override
    public DisruptionsStatesLinesErrorHolder onCreateViewHolder(@NonNull ViewGroup parent) {
        return new DisruptionsStatesLinesErrorHolder(inflater, parent);
    }


    @Override
    protected void onBindViewHolder(@NonNull DisruptionsStatesLinesErrorAdapterItem item,
                                    @NonNull DisruptionsStatesLinesErrorHolder holder,
                                    @NonNull List<Object> payloads) {
        // Only the message is passed on, because the icon does not depend on the item.
        holder.bindView(item.getErrorMessage());
    }

    public static class DisruptionsStatesLinesErrorHolder extends RecyclerView.ViewHolder {

        ImageView disruptionIcon;
        TextView disruptionLabel;

        DisruptionsStatesLinesErrorHolder(LayoutInflater inflater, ViewGroup parent) {
            this(inflater.inflate(R.layout.disruptions_states_lines_error_item, parent, false));
        }

        /**
         * Looks up the icon and label once per holder, so each bind only sets their contents.
         */
        DisruptionsStatesLinesErrorHolder(@NonNull View itemView) {
            super(itemView);

            disruptionIcon = itemView.findViewById(R.id.disruption_icon);
            disruptionLabel = itemView.findViewById(R.id.disruption_text);
        }

        public void bindView(String errorMessage) {
            // The icon is the same for every error, so only the label changes between binds.
            int imageResourceId = R.drawable.ic_disruption_level_4_24dp;

            disruptionIcon.setImageResource(imageResourceId);
            disruptionLabel.setText(errorMessage);
        }
    }
}
