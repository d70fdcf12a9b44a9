/*
 * Shows line disruptions in a RecyclerView; every row inflates the general disruptions layout and
 * hands its LinesDisruption to a LineDisruptionLayout with the flag true. The listener given to
 * the constructor goes both to the base adapter and to each view holder, which reports the clicked
 * row's adapter position.
 */
package com.is.android.views.disruptions;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.is.android.R;
import com.is.android.domain.disruptions.LinesDisruption;
import com.is.android.views.base.adapter.GenericRecycleViewAdapter;

public class DisruptionAdapter extends GenericRecycleViewAdapter<LinesDisruption> {
    private OnItemClickListener clickListener;

    DisruptionAdapter(OnItemClickListener listener) {
        super(listener);
        clickListener = listener;
    }

    @Override
    protected RecyclerView.ViewHolder getHolderView(View view) {
        return new GeneralDisruptionViewHolder(view, clickListener);
    }

    @Override
    protected int getLayoutItem(int viewType) {
        return R.layout.general_disruptions_layout;
    }

    @Override
    public int getEmptyListMessage() {
        return R.string.no_disruption;
    }

    /**
     * The cast holds for holders made by getHolderView; true is always passed as
     * createNoDisruption.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((GeneralDisruptionViewHolder) holder).bindView(data.get(position),true);
    }

    static class GeneralDisruptionViewHolder extends RecyclerView.ViewHolder {

        LineDisruptionLayout lineDisruptionLayout;

        GeneralDisruptionViewHolder(View itemView, final OnItemClickListener listener) {
            super(itemView);
            lineDisruptionLayout = itemView.findViewById(R.id.line_disruption_layout);
            itemView.setOnClickListener(v -> {
                // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the row is being
                // removed, and that value is passed on unchanged.
                int position = getAdapterPosition();
                listener.onItemClick(position);
            });
        }

        public void bindView(LinesDisruption linesDisruption, boolean createNoDisruption) {
            lineDisruptionLayout.bindView(linesDisruption,createNoDisruption);
        }
    }
}
