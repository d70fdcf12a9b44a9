/*
 * Shows a timeline row with a single button whose label is a status text taken from the item, and
 * whose tap asks the shared listener to show elevator details. The click handler is attached once,
 * when the holder is created. Each bind only refreshes the label, resolving it with the row's own
 * resources.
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
import com.is.android.views.roadmapv2.timeline.model.header.TimelineElevatorStatusAdapterItem;

import java.util.List;

public class TimelineElevatorAdapterDelegate
        extends AbsListItemAdapterDelegate<TimelineElevatorStatusAdapterItem, TimelineAdapterItem,
        TimelineElevatorAdapterDelegate.TimelineElevatorHolder> {

    /**
     * Passed to each holder so that every elevator row forwards its tap to the same listener.
     */
    private RoadmapV2TimelineListener timelineListener;

    public TimelineElevatorAdapterDelegate(RoadmapV2TimelineListener timelineListener) {
        this.timelineListener = timelineListener;
    }

    /**
     * Selects this delegate for any TimelineElevatorStatusAdapterItem, whatever its position in
     * the list.
     */
    @Override
    protected boolean isForViewType(@NonNull TimelineAdapterItem item,
                                    @NonNull List<TimelineAdapterItem> items, int position) {
        return (item instanceof TimelineElevatorStatusAdapterItem);
    }

    @NonNull
    @Override
    public TimelineElevatorHolder onCreateViewHolder(@NonNull ViewGroup viewGroup) {
        return new TimelineElevatorHolder(viewGroup, timelineListener);
    }

    /**
     * Runs on every bind because holders are recycled between items; only the button label depends
     * on the item.
     */
    @Override
    protected void onBindViewHolder(@NonNull TimelineElevatorStatusAdapterItem timelineItem,
                                    @NonNull TimelineElevatorHolder timelineElevatorHolder,
                                    @NonNull List<Object> payloads) {
        // The item builds its status text from the Resources of the row's view, so the text
        // follows that view's context.
        timelineElevatorHolder.seeElevatorButton.setText(timelineItem.getStatusText(timelineElevatorHolder.itemView.getResources()));
    }


    static class TimelineElevatorHolder extends RecyclerView.ViewHolder {
        private Button seeElevatorButton;

        TimelineElevatorHolder(ViewGroup parent, RoadmapV2TimelineListener timelineListener) {
            // Inflates with attachToRoot false because the RecyclerView attaches the row itself.
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.roadmap_v2_timeline_item_elevator_status, parent, false));
            seeElevatorButton = itemView.findViewById(R.id.see_elevator_button);
            seeElevatorButton.setOnClickListener(view -> timelineListener.showElevatorsDetail());
        }
    }
}
