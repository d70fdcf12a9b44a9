/*
 * Shows a fixed timeline row with two buttons that call back into the shared timeline listener.
 * The delegate claims any TimelineCreateAdAdapterItem, and each new holder inflates the row and
 * attaches its click handlers once, at creation. Binding has nothing to copy from the item, so it
 * is left empty.
 */
package com.is.android.views.roadmapv2.timeline.view.header;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate;
import com.is.android.R;
import com.is.android.views.roadmapv2.timeline.RoadmapV2TimelineListener;
import com.is.android.views.roadmapv2.timeline.model.base.TimelineAdapterItem;
import com.is.android.views.roadmapv2.timeline.model.header.TimelineCreateAdAdapterItem;

import java.util.List;

public class TimelineCreateAdAdapterDelegate extends
        AbsListItemAdapterDelegate<TimelineCreateAdAdapterItem, TimelineAdapterItem,
                TimelineCreateAdAdapterDelegate.TimelineCreateAdHolder> {

    /**
     * Handed to every holder this delegate creates, so all rows of this type report clicks to the
     * same listener.
     */
    private RoadmapV2TimelineListener timelineListener;

    public TimelineCreateAdAdapterDelegate(RoadmapV2TimelineListener timelineListener) {
        this.timelineListener = timelineListener;
    }

    /**
     * Matches on the item's runtime type only; the list and position are not consulted.
     */
    @Override
    protected boolean isForViewType(@NonNull TimelineAdapterItem item, @NonNull List<TimelineAdapterItem> items,
                                    int position) {
        return (item instanceof TimelineCreateAdAdapterItem);
    }

    @NonNull
    @Override
    protected TimelineCreateAdHolder onCreateViewHolder(@NonNull ViewGroup viewGroup) {
        return new TimelineCreateAdHolder(viewGroup, timelineListener);
    }

    /**
     * Left empty because the row has no per-item content and the click handlers are set in the
     * holder constructor, so a recycled holder needs no rebinding.
     */
    @Override
    protected void onBindViewHolder(@NonNull TimelineCreateAdAdapterItem timelineCreateAdAdapterItem,
                                    @NonNull TimelineCreateAdHolder timelineCreateAdHolder,
                                    @NonNull List<Object> payloads) {

    }


    static class TimelineCreateAdHolder extends RecyclerView.ViewHolder {
        private Button laterButton;
        private Button goButton;

        public TimelineCreateAdHolder(ViewGroup parent, RoadmapV2TimelineListener timelineListener) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.roadmap_v2_timeline_item_create_ad, parent, false));
            // Must run before the listeners are attached, since both button fields stay null until
            // it fills them.
            findViews();
            // A tap on later_button calls redirectToCreateAd, while go_button below calls
            // createUserJourney.
            laterButton.setOnClickListener(view -> {
                timelineListener.redirectToCreateAd();
            });

            goButton.setOnClickListener(view -> {
                timelineListener.createUserJourney();
            });
        }

        private void findViews() {
            laterButton = itemView.findViewById(R.id.later_button);
            goButton = itemView.findViewById(R.id.go_button);
        }
    }
}
