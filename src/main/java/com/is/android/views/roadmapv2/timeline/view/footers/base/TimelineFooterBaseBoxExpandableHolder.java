/*
 * Abstract base for expandable box footers: the item view is a TimelineFooterItemBoxExpandable
 * built in code, and bindItem fills it and wires a click that toggles an expanded flag kept in
 * TimelineStates per adapter position and caller-given key.
 */
package com.is.android.views.roadmapv2.timeline.view.footers.base;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.DrawableRes;
import androidx.recyclerview.widget.RecyclerView;

import com.is.android.views.roadmapv2.timeline.RoadmapV2TimelineListener;
import com.is.android.views.roadmapv2.timeline.TimelineStates;

public abstract class TimelineFooterBaseBoxExpandableHolder extends RecyclerView.ViewHolder {

    protected TimelineFooterItemBoxExpandable timelineFooterItemBoxExpandable;

    public TimelineFooterBaseBoxExpandableHolder(ViewGroup parent) {
        super(new TimelineFooterItemBoxExpandable(parent.getContext()));
        findViews(itemView);
    }

    private void findViews(View itemView) {
        // The cast holds because the constructor passed this type as the item view.
        timelineFooterItemBoxExpandable = (TimelineFooterItemBoxExpandable) itemView;
    }

    public void bindItem(TimelineStates timelineStates, RoadmapV2TimelineListener timelineListener, String stateBoxExpanded, String name, String description, String button, @DrawableRes int drawableRes, View favoriteView) {

        // Defaults to false, so a position with no saved state shows collapsed.
        boolean expanded = timelineStates.getStateBoolean(getAdapterPosition(), stateBoxExpanded, false);
        timelineFooterItemBoxExpandable.populateView(expanded, name, drawableRes, description, button, favoriteView);

        itemView.setOnClickListener(v -> {

            // The position is read at click time, and the scroll in the callback below runs only
            // when this returned value is true.
            boolean collapsedCache = timelineStates.toggleStateBoolean(getAdapterPosition(), stateBoxExpanded, false);
            timelineFooterItemBoxExpandable.toggleExpandableLayout(() -> {
                if (!collapsedCache) {
                    return;
                }
                timelineListener.scrollTimelineToSeeAdapterPos(getAdapterPosition());
            });
        });
    }
}
