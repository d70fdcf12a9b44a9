/*
 * Adapter delegate for the edit-trip footer with edit and feedback buttons. The listener given to
 * the constructor is handed to each holder, whose buttons forward clicks to editTrip and
 * sendFeedback. All setup happens when the holder is created, since nothing on screen depends on
 * the bound item.
 */
package com.is.android.views.roadmapv2.timeline.view.footers.edit;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate;
import com.is.android.R;
import com.is.android.views.roadmapv2.timeline.RoadmapV2TimelineListener;
import com.is.android.views.roadmapv2.timeline.model.base.TimelineAdapterItem;
import com.is.android.views.roadmapv2.timeline.model.footer.TimelineEditTripAdapterItem;

import java.util.List;

public class TimelineEditTripFeedbackAdapterDelegate extends AbsListItemAdapterDelegate<TimelineEditTripAdapterItem, TimelineAdapterItem, TimelineEditTripFeedbackAdapterDelegate.TimelineEditTripHolder> {

    private RoadmapV2TimelineListener timelineListener;

    public TimelineEditTripFeedbackAdapterDelegate(RoadmapV2TimelineListener timelineListener) {
        this.timelineListener = timelineListener;
    }

    @Override
    protected boolean isForViewType(@NonNull TimelineAdapterItem item, @NonNull List<TimelineAdapterItem> items, int i) {
        return item instanceof TimelineEditTripAdapterItem;
    }

    @NonNull
    @Override
    public TimelineEditTripHolder onCreateViewHolder(ViewGroup viewGroup) {
        return new TimelineEditTripHolder(viewGroup, timelineListener);
    }

    /**
     * Empty because the buttons' visibility and click handlers are set once in the holder
     * constructor and do not vary by item.
     */
    @Override
    protected void onBindViewHolder(@NonNull TimelineEditTripAdapterItem timelineEditTripAdapterItem, @NonNull TimelineEditTripHolder holder, @NonNull List<Object> payloads) {

    }

    static class TimelineEditTripHolder extends RecyclerView.ViewHolder {
        /**
         * These field initializers run after the super constructor returns, so itemView is already
         * the inflated layout when the buttons are looked up.
         */
        Button editButton = itemView.findViewById(R.id.edit_trip_button);
        Button feedbackButton = itemView.findViewById(R.id.feedback_button);

        public TimelineEditTripHolder(ViewGroup parent, RoadmapV2TimelineListener timelineListener) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.roadmap_v2_timeline_item_edit_trip, parent, false));

            // A boolean resource decides whether feedback is offered, so it can differ by resource
            // configuration without code changes.
            if (parent.getContext().getResources().getBoolean(R.bool.has_feedback_itinerary)) {
                feedbackButton.setVisibility(View.VISIBLE);
            } else {
                feedbackButton.setVisibility(View.GONE);
            }

            editButton.setOnClickListener(v -> timelineListener.editTrip());

            feedbackButton.setOnClickListener(v -> timelineListener.sendFeedback());
        }
    }
}
