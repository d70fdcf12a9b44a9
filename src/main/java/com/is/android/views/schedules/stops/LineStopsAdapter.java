/*
 * A RecyclerView adapter that lists a line's stop areas, each row showing the name, the city,
 * icons for connected lines and, optionally, an accessibility icon, and filtering by name. update
 * replaces both the shown list and the unfiltered source. The filter always reads the source and
 * publishes its result as the shown list, and row clicks report the position in the shown list to
 * the caller's listener.
 */
package com.is.android.views.schedules.stops;

import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.is.android.ISApp;
import com.is.android.R;
import com.is.android.domain.network.location.stop.StopArea;
import com.is.android.tools.StringTools;

import java.util.ArrayList;
import java.util.List;

public class LineStopsAdapter extends RecyclerView.Adapter<LineStopsAdapter.StopByLinesViewHolder> implements Filterable {

    private Context context;
    private OnItemClickListener clickListener;
    private String lineId;
    /**
     * The list on screen, which may be a filtered subset.
     */
    private List<StopArea> stopAreas;
    /**
     * The unfiltered list from the last update; every filter run starts from it.
     */
    private List<StopArea> stopAreasFullList;

    public LineStopsAdapter(Context context, String lineId, OnItemClickListener listener) {
        this.context = context;
        this.lineId = lineId;
        this.clickListener = listener;
    }

    /**
     * After this both fields point to the same list, so any earlier filter is dropped until the
     * filter runs again.
     */
    public void update(List<StopArea> stopAreas) {
        this.stopAreas = stopAreas;
        this.stopAreasFullList = stopAreas;
        notifyDataSetChanged();
    }

    public List<StopArea> getData() {
        return stopAreas;
    }

    @Override
    public StopByLinesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new StopByLinesViewHolder(context, LayoutInflater.from(context).inflate(R.layout.line_stop_item, parent, false), lineId);
    }

    @Override
    public void onBindViewHolder(StopByLinesViewHolder holder, final int position) {
        holder.bindView(stopAreas.get(position));
        // The position is captured at bind time and indexes the shown (possibly filtered) list, so
        // the listener must read from getData.
        holder.itemView.setOnClickListener(v -> clickListener.onClick(v, position));
    }


    static class StopByLinesViewHolder extends RecyclerView.ViewHolder {
        String lineId;
        TextView title;
        TextView cityName;
        ConnectedLinesFlowLayout connectedLineFlowLayout;
        ImageView accessibilityInfo;
        Context context;

        public StopByLinesViewHolder(Context context, View view, String lineId) {
            super(view);
            this.lineId = lineId;
            this.context = context;
            title = view.findViewById(R.id.name);
            cityName = view.findViewById(R.id.city);
            connectedLineFlowLayout = view.findViewById(R.id.connected_line_flow_layout);
            accessibilityInfo = view.findViewById(R.id.accessibility_info);
        }

        public void bindView(StopArea stopArea) {
            title.setText(stopArea.getName());

            if (connectedLineFlowLayout != null) {
                // Holders are reused, so old icons are removed before adding those of this stop;
                // the layout is hidden when no icon was added.
                connectedLineFlowLayout.removeAllViews();
                connectedLineFlowLayout.addConnectionsIcons(lineId, stopArea);
                connectedLineFlowLayout.setVisibility(connectedLineFlowLayout.getChildCount() > 0 ? View.VISIBLE : View.GONE);
            }


            cityName.setText(stopArea.getCity());
            // The city line is hidden when the stop has no city text.
            cityName.setVisibility(TextUtils.isEmpty(cityName.getText()) ? View.GONE : View.VISIBLE);

            int accessibilityId = stopArea.getAccessibilityInfoResourceId();
            boolean isDebug = PreferenceManager.getDefaultSharedPreferences(ISApp.getAppContext()).getBoolean("pref_display_all_accessibilities", false);

            // The accessibility icon shows only when the "pref_display_all_accessibilities"
            // preference is on and the stop has a resource id other than -1.
            if (accessibilityId == -1 || !isDebug) {
                accessibilityInfo.setVisibility(View.GONE);
            } else {
                accessibilityInfo.setVisibility(View.VISIBLE);
                accessibilityInfo.setImageResource(accessibilityId);
            }
        }
    }

    @Override
    public int getItemCount() {
        return stopAreas != null ? stopAreas.size() : 0;
    }

    public interface OnItemClickListener {
        void onClick(View view, int position);
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                FilterResults filterResults = new FilterResults();
                ArrayList<StopArea> filteredList = new ArrayList<>();
                // A null or empty query gives back the full list unchanged.
                if (charSequence == null || !StringTools.isNotEmpty(charSequence.toString())) {
                    filterResults.values = LineStopsAdapter.this.stopAreasFullList;
                } else {
                    if (stopAreasFullList != null && !stopAreasFullList.isEmpty()) {
                        for (StopArea stopArea : stopAreasFullList) {
                            // match in strict Ascii
                            if (StringTools.stripAccents(stopArea.getName().toLowerCase())
                                    .contains(StringTools.stripAccents(charSequence.toString()).toLowerCase())) {
                                filteredList.add(stopArea);
                            }
                        }
                    }
                    filterResults.values = filteredList;
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Filter delivers results on the main thread, where the shown list is replaced and
                // the whole list redrawn.
                LineStopsAdapter.this.stopAreas = (ArrayList<StopArea>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }
}
