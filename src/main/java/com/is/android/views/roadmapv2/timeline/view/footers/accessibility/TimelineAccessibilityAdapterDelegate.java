/*
 * Binds the accessibility footer of the roadmap timeline: isForViewType claims only
 * TimelineAccessibilityAdapterItem entries, onCreateViewHolder builds a
 * TimelineFooterAccessibilityHolder, and onBindViewHolder passes the item's bus flag to that
 * holder only when two conditions both hold.
 */
package com.is.android.views.roadmapv2.timeline.view.footers.accessibility;

import android.content.Context;
import android.preference.PreferenceManager;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate;
import com.is.android.domain.network.NetworkIds;
import com.is.android.views.roadmapv2.timeline.model.base.TimelineAdapterItem;
import com.is.android.views.roadmapv2.timeline.model.footer.TimelineAccessibilityAdapterItem;

import java.util.List;

public class TimelineAccessibilityAdapterDelegate extends AbsListItemAdapterDelegate<TimelineAccessibilityAdapterItem, TimelineAdapterItem, TimelineFooterAccessibilityHolder> {

    @Override
    protected boolean isForViewType(@NonNull TimelineAdapterItem item, @NonNull List<TimelineAdapterItem> items, int i) {
        return item instanceof TimelineAccessibilityAdapterItem;
    }

    @NonNull
    @Override
    public TimelineFooterAccessibilityHolder onCreateViewHolder(ViewGroup viewGroup) {
        return new TimelineFooterAccessibilityHolder(viewGroup);
    }

    @Override
    protected void onBindViewHolder(@NonNull TimelineAccessibilityAdapterItem item, @NonNull TimelineFooterAccessibilityHolder traveledPathHolder, @NonNull List<Object> payloads) {
        Context context = traveledPathHolder.itemView.getContext();

        // The preference defaults to false, so a missing key behaves like the option being off.
        boolean allAccessibilityDisplayed = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pref_display_all_accessibilities", false);
        // When either check fails, bindItem is not called, so the holder's views keep the
        // visibility they had after inflation or after an earlier bind of the same recycled
        // holder.
        if (NetworkIds.isStif() && allAccessibilityDisplayed) {
            traveledPathHolder.bindItem(item.isJourneyHasBus());
        }
    }
}
