/*
 * Adapter delegate for the StopPoint items of the crowd-sourcing list. A stop point row does not
 * hold its line, so binding walks back through the list to the nearest Line item. That line is
 * attached to the row's tap, which is passed with the stop point to the optional selection
 * listener.
 */
package com.is.android.views.crowdsourcing.adapterdelegate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.hannesdorfmann.adapterdelegates4.AdapterDelegate;
import com.is.android.R;
import com.is.android.domain.network.location.line.Line;
import com.is.android.domain.network.location.stop.StopPoint;
import com.is.android.views.crowdsourcing.CrowdSourcingStopsFragment;

import java.util.List;

/**
 * A stop point of the line listed above it; a tap chooses it, with that line.
 */
public class CrowdSourcingStopPointAdapterDelegate extends AdapterDelegate<List<CrowdSourcingAdapterItem>> {

    /**
     * May be null; rows still bind, but taps then do nothing.
     */
    @Nullable
    private final CrowdSourcingStopsFragment.CrowdSourcingStopPointSelectedListener listener;

    public CrowdSourcingStopPointAdapterDelegate(@Nullable CrowdSourcingStopsFragment.CrowdSourcingStopPointSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    protected boolean isForViewType(@NonNull List<CrowdSourcingAdapterItem> items, int position) {
        return items.get(position) instanceof StopPoint;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent) {
        return new StopPointViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.crowdsourcing_stop_point_item, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull List<CrowdSourcingAdapterItem> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        StopPoint stopPoint = (StopPoint) items.get(position);
        Line line = null;
        // Scans upward from the row just above and stops at the first Line. For example, in Line
        // A, Stop 1, Line B, Stop 2, the stop at position 3 gets Line B. With no line above, line
        // stays null and is passed on as null.
        for (int i = position - 1; i >= 0 && line == null; i--) {
            if (items.get(i) instanceof Line) {
                line = (Line) items.get(i);
            }
        }
        StopPointViewHolder stopHolder = (StopPointViewHolder) holder;
        stopHolder.stopName.setText(stopPoint.getName());
        // Copied into a final local so that the lambda can capture it.
        final Line stopLine = line;
        // The click listener is set again on each bind, because a recycled holder would otherwise
        // keep the previous row's stop and line.
        stopHolder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onStopPointSelected(stopLine, stopPoint);
            }
        });
    }

    static class StopPointViewHolder extends RecyclerView.ViewHolder {
        final TextView stopName;

        StopPointViewHolder(@NonNull View itemView) {
            super(itemView);
            stopName = itemView.findViewById(R.id.stop_name);
        }
    }
}
