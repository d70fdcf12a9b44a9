/*
 * Adapter delegate that renders each LinesDisruption of the line disruptions list through a
 * LineDisruptionLayout. It is the same view and the same false flag that the disruption detail
 * screen uses.
 */
package com.is.android.views.disruptions.linedisruptionsv2.adapterdelegates;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate;
import com.is.android.R;
import com.is.android.domain.disruptions.LinesDisruption;
import com.is.android.views.disruptions.LineDisruptionLayout;

import java.util.List;

/**
 * One disruption of the line, shown in full.
 */
public class LinesDisruptionsAdapterDelegate extends AbsListItemAdapterDelegate<LinesDisruption, LinesDisruption, LinesDisruptionsAdapterDelegate.LinesDisruptionHolder> {

    @Override
    protected boolean isForViewType(@NonNull LinesDisruption item, @NonNull List<LinesDisruption> items, int position) {
        // Accepts every item, so every LinesDisruption in the list gets this row type, whatever
        // its position.
        return true;
    }

    @NonNull
    @Override
    protected LinesDisruptionHolder onCreateViewHolder(@NonNull ViewGroup parent) {
        return new LinesDisruptionHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.general_disruptions_layout, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull LinesDisruption item, @NonNull LinesDisruptionHolder holder, @NonNull List<Object> payloads) {
        // Binding is left entirely to the layout; the holder keeps no other state.
        holder.lineDisruptionLayout.bindView(item, false);
    }

    static class LinesDisruptionHolder extends RecyclerView.ViewHolder {
        final LineDisruptionLayout lineDisruptionLayout;

        LinesDisruptionHolder(@NonNull View itemView) {
            super(itemView);
            // Looked up once per holder, so recycled rows reuse it.
            lineDisruptionLayout = itemView.findViewById(R.id.line_disruption_layout);
        }
    }
}
