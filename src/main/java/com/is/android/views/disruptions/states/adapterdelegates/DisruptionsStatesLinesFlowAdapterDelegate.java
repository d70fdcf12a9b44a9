/*
 * Lays out the lines of the disruption states list as fixed-size badges that wrap across rows,
 * widening the gaps so each full row fills the available width. Binding waits for the next
 * pre-draw pass, when the flow layout has a measured width, then computes the margins and rebuilds
 * every badge from the item's list. Badges of lines that have a disruption share one click
 * handler, which reads the line back from the view tag and hands it to the OnLineClickListener
 * given to the delegate.
 */
package com.is.android.views.disruptions.states.adapterdelegates;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate;
import com.is.android.R;
import com.is.android.domain.network.location.line.Line;
import com.is.android.tools.Tools;
import com.is.android.views.disruptions.states.model.DisruptionsStatesAdapterInterface;
import com.is.android.views.disruptions.states.model.DisruptionsStatesLineDisruption;
import com.is.android.views.disruptions.states.model.DisruptionsStatesLinesFlowAdapterItem;

import java.util.List;

import org.apmem.tools.layouts.FlowLayout;

public class DisruptionsStatesLinesFlowAdapterDelegate extends AbsListItemAdapterDelegate<DisruptionsStatesLinesFlowAdapterItem,
        DisruptionsStatesAdapterInterface,
        DisruptionsStatesLinesFlowAdapterDelegate.DisruptionsStatesLinesFlowHolder> {

    private LayoutInflater inflater;
    /**
     * Passed into each holder when it is created, so every holder reports clicks to the same
     * listener.
     */
    private OnLineClickListener listener;

    public DisruptionsStatesLinesFlowAdapterDelegate(LayoutInflater inflater, OnLineClickListener listener) {
        this.inflater = inflater;
        this.listener = listener;
    }

    @Override
    protected boolean isForViewType(@NonNull DisruptionsStatesAdapterInterface item,
                                    @NonNull List<DisruptionsStatesAdapterInterface> items,
                                    int position) {
        return item instanceof DisruptionsStatesLinesFlowAdapterItem;
    }

    @NonNull
    @Override
    public DisruptionsStatesLinesFlowHolder onCreateViewHolder(@NonNull ViewGroup parent) {
        return new DisruptionsStatesLinesFlowHolder(inflater, parent, listener);
    }


    @Override
    protected void onBindViewHolder(@NonNull DisruptionsStatesLinesFlowAdapterItem item,
                                    @NonNull DisruptionsStatesLinesFlowHolder holder,
                                    @NonNull List<Object> payloads) {
        holder.bindView(item);
    }

    public static class DisruptionsStatesLinesFlowHolder extends RecyclerView.ViewHolder {

        FlowLayout flowLayout;
        private OnLineClickListener listener;
        /**
         * Holds the entry of the badge clicked last; only the click handler writes it.
         */
        private DisruptionsStatesLineDisruption disruptionsStatesLineDisruption;

        /**
         * One handler is shared by all badges of this holder; it takes the line from the clicked
         * view's tag_0 and ignores views without that tag.
         */
        private View.OnClickListener onLineClickListener = view -> {
            if (view == null || view.getTag(R.id.tag_0) == null) {
                return;
            }
            disruptionsStatesLineDisruption = (DisruptionsStatesLineDisruption) view.getTag(R.id.tag_0);
            listener.onBoardLineClicked(disruptionsStatesLineDisruption.getLine());
        };

        DisruptionsStatesLinesFlowHolder(LayoutInflater inflater, ViewGroup parent, OnLineClickListener listener) {
            this(inflater.inflate(R.layout.disruptions_states_lines_flow_item, parent, false));
            this.listener = listener;
        }

        DisruptionsStatesLinesFlowHolder(@NonNull View itemView) {
            super(itemView);
            flowLayout = itemView.findViewById(R.id.lines_flow_layout);
        }

        public void bindView(DisruptionsStatesLinesFlowAdapterItem item) {
            Context context = itemView.getContext();
            List<DisruptionsStatesLineDisruption> disruptionsStatesLineDisruptions = item.getDisruptionsStatesLineDisruptions();

            // Sizes are converted from dp to pixels for this context: a badge is 52dp wide and
            // 36dp tall, with margins of at least 8dp.
            final int itemMinWidth = (int) Tools.convertDpToPixel(52.0F, context);
            final int itemHeight = (int) Tools.convertDpToPixel(36.0F, context);
            final int verticalMargins = (int) Tools.convertDpToPixel(8.0F, context);
            final int horizontalMinMargins = (int) Tools.convertDpToPixel(8.0F, context);

            // Before layout has run, getWidth() can still be 0; waiting for the pre-draw pass
            // gives a measured width to divide.
            flowLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // Removed first, so the badges are built once per bind and not again on every
                    // later frame.
                    flowLayout.getViewTreeObserver().removeOnPreDrawListener(this);

                    int parentWidth = flowLayout.getWidth() - flowLayout.getPaddingLeft() - flowLayout.getPaddingRight();

                    // Each slot is a badge plus both minimum margins, 68dp. A content area 200dp
                    // wide fits 2 slots with 64dp left over, which makes each margin 8 + 64 / 2 /
                    // 2 = 24dp.
                    int itemCount = parentWidth / (itemMinWidth + 2 * horizontalMinMargins);

                    int restOfSpace = parentWidth % (itemMinWidth + 2 * horizontalMinMargins);

                    // The leftover is split over both sides of every badge: 28dp over 4 badges
                    // over 2 sides adds 3dp, so each margin becomes 11dp. A width below one slot
                    // gives itemCount 0, and then the minimum margins are kept.
                    int horizontalMargin = horizontalMinMargins + (itemCount > 0 ? restOfSpace / itemCount / 2 : 0); // space is split equally between all items

                    // Badges from an earlier bind or layout pass are discarded before the new set
                    // is added.
                    flowLayout.removeAllViews();

                    for (DisruptionsStatesLineDisruption disruptionsStatesLineDisruption : disruptionsStatesLineDisruptions) {
                        DisruptionsStatesLineInfoView lineInfoView = new DisruptionsStatesLineInfoView(context);
                        lineInfoView.build(disruptionsStatesLineDisruption.getLine(), disruptionsStatesLineDisruption.getDisruption());
                        // Lines without a disruption are shown in the disabled state, and no click
                        // handler is attached to them below.
                        lineInfoView.setEnableState(disruptionsStatesLineDisruption.getDisruption() != null);
                        lineInfoView.setTag(R.id.tag_0, disruptionsStatesLineDisruption);
                        // The item's time filter flag is stored on the view under tag_1.
                        lineInfoView.setTag(R.id.tag_1, item.isTimeFilterCurrent());

                        // Each badge's content description is the disruption or no-disruption
                        // phrase followed by the line's short name.
                        if (disruptionsStatesLineDisruption.getDisruption() == null) {
                            lineInfoView.setContentDescription(context.getResources().getString(R.string.line_no_disruption) + " " + disruptionsStatesLineDisruption.getLine().getSname());
                        } else {
                            lineInfoView.setContentDescription(context.getResources().getString(R.string.line_disruption) + " " + disruptionsStatesLineDisruption.getLine().getSname());
                        }

                        lineInfoView.setOnClickListener(disruptionsStatesLineDisruption.getDisruption() == null ? null : onLineClickListener);

                        // Every badge keeps the minimum width; only the margins widen, so all
                        // badges stay the same size.
                        FlowLayout.LayoutParams layoutParams = new FlowLayout.LayoutParams(itemMinWidth, itemHeight);
                        layoutParams.setMargins(horizontalMargin, verticalMargins, horizontalMargin, verticalMargins);
                        flowLayout.addView(lineInfoView, layoutParams);
                    }

                    // Returning true lets this frame draw.
                    return true;
                }
            });
        }
    }


    /**
     * Receives the line of a badge that has a disruption when that badge is tapped.
     */
    public interface OnLineClickListener {
        void onBoardLineClicked(Line line);
    }
}
