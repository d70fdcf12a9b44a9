/*
 * Adapter delegate that claims the Line items of the crowd-sourcing list and renders each one as a
 * header row with the line badge and long name. The adapter-delegates base class casts the item to
 * Line once isForViewType accepts it, so onBindViewHolder receives the line directly.
 */
package com.is.android.views.crowdsourcing.adapterdelegate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate;
import com.is.android.R;
import com.is.android.components.drawable.line.LineIconViewV2;
import com.is.android.domain.network.location.line.Line;

import java.util.List;

/**
 * Header row of a line: its badge and name; its stop points follow it.
 */
public class CrowdSourcingLineAdapterDelegate extends AbsListItemAdapterDelegate<Line, CrowdSourcingAdapterItem, CrowdSourcingLineAdapterDelegate.LineViewHolder> {

    @Override
    protected boolean isForViewType(@NonNull CrowdSourcingAdapterItem item, @NonNull List<CrowdSourcingAdapterItem> items, int position) {
        // Every Line item is taken here; StopPoint items are claimed by the stop point delegate.
        return item instanceof Line;
    }

    @NonNull
    @Override
    protected LineViewHolder onCreateViewHolder(@NonNull ViewGroup parent) {
        return new LineViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.crowdsourcing_line_item, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull Line line, @NonNull LineViewHolder holder, @NonNull List<Object> payloads) {
        // The badge is built from the line's id, its two colours and its short name, while the row
        // text uses the long name.
        holder.lineIcon.build(line.getId(), line.getLineColor(), line.getTextLineColor(), line.getSname());
        holder.lineName.setText(line.getLname());
    }

    static class LineViewHolder extends RecyclerView.ViewHolder {
        /**
         * The views are looked up once per holder and reused when the row is recycled.
         */
        final LineIconViewV2 lineIcon;
        final TextView lineName;

        LineViewHolder(@NonNull View itemView) {
            super(itemView);
            lineIcon = itemView.findViewById(R.id.line_icon_view);
            lineName = itemView.findViewById(R.id.line_name);
        }
    }
}
