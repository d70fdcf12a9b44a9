/*
 * Lists the stop points of one schedule direction in a RecyclerView and narrows them with a text
 * filter. update stores the direction's stop points as both the full list and the shown list.
 * getFilter builds a Filter that matches names against the full list and swaps the shown list in
 * publishResults. Row clicks report the bound position, which indexes the shown list returned by
 * getData.
 */
package com.is.android.views.schedules.stops;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.is.android.R;
import com.is.android.domain.network.location.stop.StopPoint;
import com.is.android.domain.schedules.nextdepartures.v3.ScheduleDirection;
import com.is.android.tools.StringTools;

import java.util.ArrayList;
import java.util.List;

public class LineStopPointsDirectionAdapter extends RecyclerView.Adapter<LineStopPointsDirectionAdapter.StopDirectionByLinesViewHolder> implements Filterable {

    private Context context;
    private ScheduleDirection scheduleDirection;
    private String lineId;
    private OnItemClickListener clickListener;
    /**
     * The list currently shown, which may be a filtered subset.
     */
    private List<StopPoint> stopPoints;
    /**
     * Unfiltered source for every filter pass; only update replaces it.
     */
    private List<StopPoint> stopPointsFullList;

    public LineStopPointsDirectionAdapter(Context context, String lineId, OnItemClickListener onItemClickListener) {
        this.context = context;
        this.lineId = lineId;
        clickListener = onItemClickListener;
    }

    public void update(ScheduleDirection scheduleDirection) {
        this.scheduleDirection = scheduleDirection;
        // A null direction keeps the previous lists but still refreshes the view.
        if (scheduleDirection != null) {
            this.stopPoints = scheduleDirection.getStopPoints();
            // Both fields point to the same list until a filter result replaces stopPoints.
            stopPointsFullList = this.stopPoints;
        }
        notifyDataSetChanged();
    }

    public List<StopPoint> getData() {
        return stopPoints;
    }

    @Override
    public StopDirectionByLinesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new StopDirectionByLinesViewHolder(
                context,
                LayoutInflater.from(context).inflate(R.layout.line_stop_item, parent, false), lineId);
    }

    @Override
    public void onBindViewHolder(StopDirectionByLinesViewHolder holder, final int position) {
        holder.bindView(stopPoints.get(position));
        // The position captured at bind time goes to the listener and refers to the shown list as
        // it was then.
        holder.itemView.setOnClickListener(view -> clickListener.onClick(view, position));
    }

    @Override
    public int getItemCount() {
        // Zero before the first update with a non-null direction.
        if (stopPoints != null) {
            return stopPoints.size();
        }
        return 0;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                FilterResults filterResults = new FilterResults();
                List<StopPoint> filterSearch = new ArrayList<>();
                // A null query, or one StringTools.isNotEmpty rejects, restores the full list.
                if (charSequence == null || !StringTools.isNotEmpty(charSequence.toString())) {
                    filterResults.values = stopPointsFullList;
                } else {
                    if (stopPointsFullList != null && stopPointsFullList.size() > 0) {
                        for (final StopPoint item : stopPointsFullList) {
                            // The name is lowercased and then passed through stripAccents, while
                            // the query is passed through stripAccents and then lowercased; a
                            // match is plain containment. For example, "gare" keeps "La Gare
                            // Centrale". A null or empty full list gives an empty result.
                            if (StringTools.stripAccents(item.getName().toLowerCase()).contains(StringTools.stripAccents(charSequence.toString()).toLowerCase())) {
                                filterSearch.add(item);
                            }
                        }
                    }
                    filterResults.values = filterSearch;
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Filter calls this on the UI thread after performFiltering has run on a worker
                // thread, so the shown list changes only here.
                stopPoints = (ArrayList<StopPoint>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }


    public interface OnItemClickListener {
        void onClick(View itemView, int position);
    }

    static class StopDirectionByLinesViewHolder extends RecyclerView.ViewHolder {

        TextView title;
        TextView cityName;
        String lineId;
        Context context;

        public StopDirectionByLinesViewHolder(Context context, View itemView, String lineId) {
            super(itemView);
            this.lineId = lineId;
            this.context = context;
            title = (TextView) itemView.findViewById(R.id.name);
            cityName = (TextView) itemView.findViewById(R.id.city);
        }

        public void bindView(StopPoint stopPoint) {
            title.setText(stopPoint.getName());
            cityName.setText(stopPoint.getStoparea().getCity());
            // Hides the city line when the stop area's city text is empty.
            cityName.setVisibility(TextUtils.isEmpty(cityName.getText()) ? View.GONE : View.VISIBLE);
        }

    }
}
