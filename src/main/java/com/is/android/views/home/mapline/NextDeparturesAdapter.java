/*
 * Adapts a list of next-departure results to a RecyclerView, one row per entry. Each row is
 * inflated from the map-line layout and wrapped in a NextDepartureViewHolder built with line
 * display and last-minutes display turned on. Binding passes the entry at the row's position to
 * the holder.
 */
package com.is.android.views.home.mapline;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.is.android.R;
import com.is.android.domain.schedules.nextdepartures.NextDepartures;
import com.is.android.views.schedules.nextdepartures.NextDepartureViewHolder;

import java.util.ArrayList;

public class NextDeparturesAdapter extends RecyclerView.Adapter<NextDepartureViewHolder> {

    /**
     * Held by reference. The row count is read from its size, so it must be non-null.
     */
    private ArrayList<NextDepartures> result;

    NextDeparturesAdapter(ArrayList<NextDepartures> result) {
        this.result = result;
    }

    @NonNull
    @Override
    public NextDepartureViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.map_line_nextdepartures_view, parent, false);
        NextDepartureViewHolder.Builder builder = new NextDepartureViewHolder.Builder(view);
        builder.showLine(true);
        builder.displayLastMinutes(true);
        return new NextDepartureViewHolder(builder);
    }

    @Override
    public void onBindViewHolder(@NonNull NextDepartureViewHolder holder, int position) {
        NextDepartures nextDepartures = result.get(position);
        holder.bindView(holder.itemView.getContext(), nextDepartures);
    }

    @Override
    public int getItemCount() {
        return result.size();
    }
}
