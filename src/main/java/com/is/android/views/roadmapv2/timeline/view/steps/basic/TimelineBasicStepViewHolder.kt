/*
 * Binds one Step into a timeline row: a header with an optional exit direction, a title,
 * accessibility text, a subtitle, the duration, an intermediate stops label with an expandable
 * stops panel, and a button that shows the step on the map. The stops panel's expanded state is
 * read from and written to TimelineStates by adapter position, so it outlives view recycling. Most
 * parts get their visibility or text set in both branches of each check, since the holder is
 * reused across steps. The Y positions of intermediate points are taken from the stops panel for
 * the decoratable base holder.
 */
package com.`is`.android.views.roadmapv2.timeline.view.steps.basic

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.calberio.data.transport.Modes
import com.`is`.android.Contents
import com.`is`.android.R
import com.`is`.android.domain.network.location.ExitPoint
import com.`is`.android.domain.trip.results.step.Step
import com.`is`.android.views.roadmapv2.timeline.RoadmapV2TimelineListener
import com.`is`.android.views.roadmapv2.timeline.TimelineStates
import com.`is`.android.views.roadmapv2.timeline.view.steps.base.TimelineBaseStepDecoratableViewHolder
import com.`is`.android.views.roadmapv2.timeline.view.steps.base.TimelineViewHolderHelper
import com.`is`.android.views.roadmapv2.timeline.view.steps.base.stops.TimelineIntermediateStepsLayoutStops

open class TimelineBasicStepViewHolder : TimelineBaseStepDecoratableViewHolder {

    private val stepRootLayout: ViewGroup
    protected val stepFrameLayout: FrameLayout

    protected val stepTitle: TextView
    private val stepMobilityFacilities: TextView
    protected val stepSubtitle: TextView
    protected val timelineStepStopsAndDurationLayout: LinearLayout

    private val stepIntermediateStepsLabelLayout: ViewGroup
    private val stepIntermediateStepsLabelArrow: ImageView
    private val stepIntermediateStepsLabelText: TextView
    private val stepDuration: TextView
    protected val stepHeaderTitle: TextView
    protected val stepOverflow: View
    private val exitDirectionLayout: LinearLayout
    private val exitDirectionIcon: ImageView
    private val exitDirectionText: TextView
    protected val stepIntermediateStepsLayout: TimelineIntermediateStepsLayoutStops
    /**
     * Read once from the Contents network when the holder is built. Subclasses may read or
     * overwrite it.
     */
    protected var isTripPlannerViaNavigo: Boolean = Contents.get().getNetwork().isTripPlannerViaNavigo()

    /**
     * Looks up every child in the given view. The ViewGroup constructor below supplies that view
     * by inflating roadmap_v2_timeline_item_step_view.
     */
    constructor(view: View) : super(view) {
        stepRootLayout = itemView.findViewById(R.id.layout_timeline_step_root);
        stepFrameLayout = itemView.findViewById(R.id.layout_timeline_step_item);

        stepTitle = itemView.findViewById(R.id.step_title);
        stepMobilityFacilities = itemView.findViewById(R.id.step_mobility_facilities);
        stepSubtitle = itemView.findViewById(R.id.step_subtitle);

        timelineStepStopsAndDurationLayout = itemView.findViewById(R.id.timelineStepStopsAndDurationLayout);

        stepIntermediateStepsLabelLayout = itemView.findViewById(R.id.step_intermediate_steps_label_layout);
        stepIntermediateStepsLabelArrow = itemView.findViewById(R.id.step_intermediate_steps_label_arrow);
        stepIntermediateStepsLabelText = itemView.findViewById(R.id.step_intermediate_steps_label_text);
        stepDuration = itemView.findViewById(R.id.step_duration);

        stepHeaderTitle = itemView.findViewById(R.id.step_header_title);

        stepOverflow = itemView.findViewById(R.id.step_overflow);

        exitDirectionLayout = itemView.findViewById(R.id.exit_direction_layout);
        exitDirectionIcon = itemView.findViewById(R.id.exit_direction_icon);
        exitDirectionText = itemView.findViewById(R.id.exit_direction_text);

        stepIntermediateStepsLayout = itemView.findViewById(R.id.step_intermediate_steps_layout);
    }

    /**
     * The header title is the view handed to the base holder as the vertical anchor of the
     * departure point.
     */
    override fun getDeparturePointYAnchorView(): View? {
        return stepHeaderTitle;
    }

    /**
     * attachToRoot is false because the RecyclerView adds the item view itself.
     */
    constructor(parent: ViewGroup) : this(LayoutInflater.from(parent.context).inflate(R.layout.roadmap_v2_timeline_item_step_view, parent, false))

    fun bindItem(step: Step, timelineStates: TimelineStates, timelineListener: RoadmapV2TimelineListener?) {
        // This is the position at bind time, used to read the stored expanded state. The click
        // handler reads adapterPosition again when clicked, so a row that moved since binding
        // writes to its current position.
        val position = adapterPosition
        val context = itemView.context

        // header title
        stepHeaderTitle.text = TimelineViewHolderHelper.formatHeaderTitle(step);
        // The description wraps the header text in the start_to string for screen readers.
        val description = context.resources
                .getString(R.string.start_to, stepHeaderTitle.text)
        stepHeaderTitle.contentDescription = description
        // The exit direction is set before the header visibility and apart from it, so it can show
        // even when the header is hidden.
        displayExitDirection(context, step);

        // hide the header title of a walking step that follows another step
        if (step.previousMode != null && step.mode == Modes.WALK) {
            stepHeaderTitle.visibility = View.GONE
        } else {
            stepHeaderTitle.visibility = View.VISIBLE
        }

        // main
        stepTitle.text = step.timelineTitle;
        TimelineViewHolderHelper.hideTextViewIfEmpty(stepTitle);

        // The text is set to null unless the step allows accessibility info, so the helper call
        // that follows sees empty text.
        stepMobilityFacilities.text = if (step.shouldDisplayAccessibilies()) step.timelineMobilityFacilities else null
        TimelineViewHolderHelper.hideTextViewIfEmpty(stepMobilityFacilities);

        stepSubtitle.text = TimelineViewHolderHelper.formatSubtitle(step.timelineSubtitle)
        TimelineViewHolderHelper.hideTextViewIfEmpty(stepSubtitle)

        // With no duration, no divider is drawn and the duration text is cleared.
        if (step.timelineDurationInSec <= 0) {
            timelineStepStopsAndDurationLayout.showDividers = LinearLayout.SHOW_DIVIDER_NONE;
            stepDuration.text = null
        } else {
            // With a duration, a divider is drawn between the layout's children.
            timelineStepStopsAndDurationLayout.showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE;
            stepDuration.text = TimelineViewHolderHelper.formatDuration(step.timelineDurationInSec);
        }

        // intermediate steps
        val stepIntermediateStepsLabel = step.timelineIntermediateStepsLabel;
        // TextUtils.isEmpty is true for both null and "", and either one hides the label row.
        if (TextUtils.isEmpty(stepIntermediateStepsLabel)) {
            stepIntermediateStepsLabelLayout.visibility = View.GONE;
        } else {
            stepIntermediateStepsLabelLayout.visibility = View.VISIBLE;
            stepIntermediateStepsLabelText.text = stepIntermediateStepsLabel
            // Screen readers hear the label, one space, and then the walking string for walk steps
            // or the before_arrival string for any other mode.
            if (step.mode == Modes.WALK) {
                stepIntermediateStepsLabelText.contentDescription = stepIntermediateStepsLabel + " " + context.resources.getString(R.string.walking)

            } else {
                stepIntermediateStepsLabelText.contentDescription = stepIntermediateStepsLabel + " " + context.resources.getString(R.string.before_arrival)

            }
        }
        // The label and the panel are decided separately, so a step can show its label yet have no
        // arrow or panel. The click listener is removed so a recycled row stops toggling.
        if (!step.hasTimelineIntermediateSteps()) {
            stepIntermediateStepsLayout.visibility = View.GONE;
            stepIntermediateStepsLabelArrow.visibility = View.GONE;
            stepIntermediateStepsLabelLayout.setOnClickListener(null);
        } else {
            stepIntermediateStepsLayout.visibility = View.VISIBLE;
            stepIntermediateStepsLabelArrow.visibility = View.VISIBLE;
            // Defaults to collapsed when no state is stored for this position.
            val intermediateStepsExpanded = timelineStates.getStateBoolean(position, TimelineStates.STATE_INTERMEDIATE_STEPS_EXPANDED, false);
            stepIntermediateStepsLayout.populateView(step, intermediateStepsExpanded, stepIntermediateStepsLabelArrow);
            // The panel flips first, with both flags true. Then the stored state is toggled at the
            // click-time position, with the bind-time value passed as the third argument.
            stepIntermediateStepsLabelLayout.setOnClickListener {
                stepIntermediateStepsLayout.toggleIntermediateStepsPanel();
                timelineStates.toggleStateBoolean(adapterPosition, TimelineStates.STATE_INTERMEDIATE_STEPS_EXPANDED, intermediateStepsExpanded);
            }
        }

        // map (step overflow)
        if (stepOverflow is ImageView) {
            stepOverflow.setImageResource(R.drawable.ic_roadmap_map);
        }
        stepOverflow.contentDescription = context.resources.getString(R.string.show_step)
        stepOverflow.setOnClickListener {
            // The listener may be null. The lambda keeps the step bound here until the next bind
            // replaces it.
            timelineListener?.seeStepOnMap(step);
        }
    }

    /**
     * Shows the exit point's name and icon, or hides the exit row when the step has no exit point.
     */
    private fun displayExitDirection(context: Context, step: Step) {
        val exitPoint: ExitPoint? = step.exitPoint;
        if (exitPoint != null) {
            exitDirectionLayout.visibility = View.VISIBLE;
            exitDirectionText.text = exitPoint.getNameOrDefault(context)
            // getIdentifier resolves a drawable by name and returns 0 when none matches, in which
            // case the default icon name is tried.
            var iconId = context.resources.getIdentifier(exitPoint.getIconCodeNameOrDefault(), "drawable", context.packageName);
            if (iconId <= 0) {
                iconId = context.resources.getIdentifier(exitPoint.getDefaultIconCodeName(), "drawable", context.packageName);
            }
            exitDirectionIcon.setImageResource(iconId);

            // Reset stepHeaderTitle margin bottom
            val layoutParams = stepHeaderTitle.layoutParams as ViewGroup.MarginLayoutParams
            // Only the bottom margin changes, to 0, while the left, top and right margins are
            // kept.
            layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, layoutParams.rightMargin, 0)
            stepHeaderTitle.layoutParams = layoutParams
        } else {
            exitDirectionLayout.visibility = View.GONE;
        }
    }

    /**
     * Both point arrays come from TimelineViewHolderHelper, computed from this row's item view and
     * its stops panel.
     */
    override fun getIntermediatesPointsY(): IntArray? {
        return TimelineViewHolderHelper.getIntermediatesPointsY(itemView, stepIntermediateStepsLayout);
    }

    override fun getIntermediatesPointsYVisibility(): FloatArray? {
        return TimelineViewHolderHelper.getIntermediatesPointsYVisibility(itemView, stepIntermediateStepsLayout);
    }
}
