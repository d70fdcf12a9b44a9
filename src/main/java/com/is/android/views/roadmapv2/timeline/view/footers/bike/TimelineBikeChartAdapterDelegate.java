/*
 * Routes TimelineBikeChartAdapterItem entries of the timeline list to a
 * TimelineFooterBikeChartHolder, creating the holder from the parent group and, on each bind,
 * passing it the item's elevation data; payloads are ignored, so every bind sets the data again.
 */
package com.is.android.views.roadmapv2.timeline.view.footers.bike;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate;
import com.is.android.views.roadmapv2.timeline.model.base.TimelineAdapterItem;
import com.is.android.views.roadmapv2.timeline.model.footer.TimelineBikeChartAdapterItem;

import java.util.List;

public class TimelineBikeChartAdapterDelegate extends AbsListItemAdapterDelegate<TimelineBikeChartAdapterItem, TimelineAdapterItem, TimelineFooterBikeChartHolder> {

    @Override
    protected boolean isForViewType(@NonNull TimelineAdapterItem item, @NonNull List<TimelineAdapterItem> items, int i) {
        // Matches by type alone, including subclasses; the list contents and position are not
        // consulted.
        return item instanceof TimelineBikeChartAdapterItem;
    }

    @NonNull
    @Override
    public TimelineFooterBikeChartHolder onCreateViewHolder(ViewGroup viewGroup) {
        return new TimelineFooterBikeChartHolder(viewGroup);
    }

    @Override
    protected void onBindViewHolder(@NonNull TimelineBikeChartAdapterItem timelineBikeChartAdapterItem, @NonNull TimelineFooterBikeChartHolder traveledPathHolder, @NonNull List<Object> payloads) {

        traveledPathHolder.bindItem(timelineBikeChartAdapterItem.getElevation());
    }
}
