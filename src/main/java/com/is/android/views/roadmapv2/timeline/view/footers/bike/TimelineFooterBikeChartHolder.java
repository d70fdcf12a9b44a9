/*
 * Holder for the bike elevation chart: it inflates the chart layout once, keeps the chart view,
 * and on bind gives it new elevation data and asks it to update.
 */
package com.is.android.views.roadmapv2.timeline.view.footers.bike;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.is.android.R;
import com.is.android.components.layouts.ElevationBikeChartLayout;
import com.is.android.domain.trip.results.pathinfo.PathBikeElevation;

public class TimelineFooterBikeChartHolder extends RecyclerView.ViewHolder {

    private ElevationBikeChartLayout elevationBikeChartLayout;

    public TimelineFooterBikeChartHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.roadmap_v2_timeline_footer_item_bike_chart, parent, false));
        findViews(itemView);
    }

    private void findViews(View itemView) {
        elevationBikeChartLayout = itemView.findViewById(R.id.chart);
    }

    public void bindItem(PathBikeElevation elevation) {
        // Data is set before update is called, so the update works on this item's elevation rather
        // than that of a previous bind.
        elevationBikeChartLayout.setElevationData(elevation);
        elevationBikeChartLayout.update();
    }
}
