/*
 * Binds a public transport step of the roadmap timeline to its row. It hands the common fields to
 * the basic step holder, then fills a next-departure panel with up to three schedules of the
 * origin stop, the disruptions layout and an arrival header. The overflow button opens a bottom
 * sheet whose items are built on each click from the step's flags. Each item calls the timeline
 * listener, sends a tracking event or starts the elevator screen. The parent view group is kept
 * from construction so the next-departure binding can be inflated on first need and reused when
 * the row is recycled.
 */
package com.`is`.android.views.roadmapv2.timeline.view.steps.publictransport

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.text.TextUtils

import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity

import com.calberio.data.transport.Modes
import com.`is`.android.ISApp
import com.`is`.android.Parameters
import com.`is`.android.R
import com.`is`.android.components.bottomsheetmenu.BottomSheetMenu
import com.`is`.android.components.bottomsheetmenu.BottomSheetMenuItem
import com.`is`.android.databinding.RoadmapV2TimelineItemStepNextDepartureLayoutBinding
import com.`is`.android.domain.network.location.line.Line
import com.`is`.android.domain.network.location.stop.StopPoint
import com.`is`.android.domain.trip.results.step.PTStep
import com.`is`.android.domain.trip.results.step.Step
import com.`is`.android.views.elevator.old.ElevatorActivity
import com.`is`.android.views.roadmapv2.timeline.RoadmapV2TimelineListener
import com.`is`.android.views.roadmapv2.timeline.TimelineStates
import com.`is`.android.views.roadmapv2.timeline.view.steps.base.TimelineViewHolderHelper
import com.`is`.android.views.roadmapv2.timeline.view.steps.basic.TimelineBasicStepViewHolder

/**
 * Inflates the given layout, by default the public transport step row, into the parent without
 * attaching it. Any other layout passed by a subclass must still contain the four ids looked up in
 * init.
 */
open class TimelinePublicTransportStepViewHolder(
        parent: ViewGroup,
        @LayoutRes layoutRes: Int = R.layout.roadmap_v2_timeline_item_pt_step_view
) : TimelineBasicStepViewHolder(LayoutInflater.from(parent.context).inflate(layoutRes, parent, false)) {

    protected var endStepHeaderTitle: TextView
    protected var endStepLayout: LinearLayout
    protected var timelineDisruptionsLayout: TimelineDisruptionsLayout
    protected var nextDepartureLayout: LinearLayout
    /**
     * Set only when the next-departure layout is first found empty, and reused by later binds. The
     * layout must therefore start with no children, or the first read of this binding fails.
     */
    private lateinit var nextDepartureBinding: RoadmapV2TimelineItemStepNextDepartureLayoutBinding
    /**
     * Kept only to give layout parameters when the next-departure binding is inflated.
     */
    private val parent: ViewGroup

    init {
        endStepHeaderTitle = itemView.findViewById(R.id.end_step_header_title)
        endStepLayout = itemView.findViewById(R.id.end_step_header_layout)
        timelineDisruptionsLayout = itemView.findViewById(R.id.step_alert_traffic_layout)
        nextDepartureLayout = itemView.findViewById(R.id.timelineStepNextDepartureLayout)
        this.parent = parent
    }

    /**
     * Called on every bind. A null activity does not fail here; it only makes the overflow click
     * do nothing.
     */
    fun bindItem(activity: AppCompatActivity?, step: PTStep, timelineStates: TimelineStates,
                 timelineListener: RoadmapV2TimelineListener?) {
        super.bindItem(step, timelineStates, timelineListener)
        val adapterPosition = adapterPosition
        val context = itemView.context

        displayRealTimeInfo(context, step)
        timelineDisruptionsLayout.populateView(step, timelineStates, adapterPosition)

        // The arrival header appears only when another mode follows this step. Its accessibility
        // text wraps the formatted title in the arrival string.
        if (step.getNextMode() != null) {
            endStepHeaderTitle.text = TimelineViewHolderHelper.formatEndTitle(step)
            endStepHeaderTitle.contentDescription = context.resources.getString(R.string.arrival_to, endStepHeaderTitle.text)
            endStepLayout.visibility = View.VISIBLE
        } else {
            endStepLayout.visibility = View.GONE
        }
        if (stepOverflow is ImageView) {
            stepOverflow.setImageResource(R.drawable.ic_more_vert_grey_12dp)
        }
        stepOverflow.contentDescription = context.resources.getString(R.string.options_step)
        // Each bind replaces the previous listener, so the captured step and listener always match
        // the row's current item.
        stepOverflow.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (activity == null) {
                    return
                }
                // Items keep this order: schedule, the avoid options, map, then elevators. An
                // editable middle step gives schedule, avoid line, avoid departure stop, avoid
                // arrival stop and map.
                val bottomSheetMenuItems = ArrayList<BottomSheetMenuItem>()
                bottomSheetMenuItems.add(getScheduleMenuItem(step, timelineListener))
                if (step.isEditable && !isTripPlannerViaNavigo) {
                    bottomSheetMenuItems.add(getAvoidLineMenuItem(step, timelineListener))
                    if (!step.isFirstStep) {
                        bottomSheetMenuItems.add(getAvoidStopDepartureMenuItem(step, timelineListener))
                    }
                    if (!step.isLastStep) {
                        bottomSheetMenuItems.add(getAvoidStopArrivalMenuItem(step, timelineListener))
                    }
                }
                bottomSheetMenuItems.add(getSeeMapMenuItem(step, timelineListener))
                // Elevator details are offered only when the origin reports real-time elevator
                // data and elevator crowdsourcing is off.
                if (step.getFrom() != null && step.getFrom().hasElevatorRealTimeOnStop() &&
                    !Parameters.hasElevatorsCrowdsourcing(context)) {
                    bottomSheetMenuItems.add(getElevatorsMenuItem(context, step))
                }
                BottomSheetMenu.show(activity, bottomSheetMenuItems)
            }
        })
    }

    private fun getScheduleMenuItem(step: PTStep,
                                    timelineListener: RoadmapV2TimelineListener?): BottomSheetMenuItem {
        return BottomSheetMenuItem(R.drawable.ic_schedule_black_24dp, R.string.roadmap_see_line_schedule, action@{
            val line: Line = step.getLine()
            val searchMode = line.schedulesearchmode
            var arrivalStopAreaId: String? = null
            var arrivalStation: String? = null
            // Arrival stop area and station are sent only in the two-station search mode; every
            // other mode passes nulls for them.
            if (!TextUtils.isEmpty(searchMode) && "TWO_STATIONS" == searchMode) {
                arrivalStopAreaId = step.getArrivalStopAreaId()
                arrivalStation = step.getArrivalStation()
            }
            // For a direction search mode on a bus line whose origin is a stop point, the line is
            // switched to DIRECTIONS_STOPPOINTS and queried by stop point and direction. This
            // writes to the step's own line object. The cast relies on a STOPPOINT type meaning
            // the origin is a StopPoint.
            if (Line.isDirectionStopPoint(searchMode) &&
                step.getFromStop().type == "STOPPOINT" &&
                line.mode == Modes.BUS.mode) {
                line.schedulesearchmode = "DIRECTIONS_STOPPOINTS"
                if (timelineListener != null) {
                    timelineListener.showNextDepartures(line, step.getFromStop() as StopPoint, step.getDirection())
                    return@action
                }
                return@action
            }
            // Fallback query by departure stop area and station, plus the arrival values set above
            // when they apply.
            timelineListener?.showNextDepartures(line, step.getDepartureStopAreaId(),
                step.getDepartureStation(), arrivalStopAreaId, arrivalStation)
        })
    }

    private fun getAvoidLineMenuItem(step: PTStep,
                                     timelineListener: RoadmapV2TimelineListener?): BottomSheetMenuItem {
        return BottomSheetMenuItem(R.drawable.ic_close_black_24dp, R.string.roadmap_avoid_line, {
            val line = step.getLine()
            timelineListener?.evictLine(line)
            // The tracking event is sent even when no listener is set.
            ISApp.tagManager.track("dodge", null, null, false)
        })
    }

    /**
     * Added only for steps that are not first; it evicts the step's origin point.
     */
    private fun getAvoidStopDepartureMenuItem(step: PTStep,
                                              timelineListener: RoadmapV2TimelineListener?): BottomSheetMenuItem {
        return BottomSheetMenuItem(R.drawable.ic_close_black_24dp, R.string.roadmap_avoid_stop_departure, { timelineListener?.evictPoint(step.getFrom()) })
    }

    /**
     * Added only for steps that are not last; it evicts the step's destination point.
     */
    private fun getAvoidStopArrivalMenuItem(step: PTStep,
                                            timelineListener: RoadmapV2TimelineListener?): BottomSheetMenuItem {
        return BottomSheetMenuItem(R.drawable.ic_close_black_24dp, R.string.roadmap_avoid_stop_arrival, { timelineListener?.evictPoint(step.getTo()) })
    }

    private fun getSeeMapMenuItem(step: PTStep,
                                  timelineListener: RoadmapV2TimelineListener?): BottomSheetMenuItem {
        return BottomSheetMenuItem(R.drawable.ic_roadmap_map, R.string.roadmap_menu_see_map, { timelineListener?.seeStepOnMap(step) })
    }

    private fun getElevatorsMenuItem(context: Context, step: PTStep): BottomSheetMenuItem {
        return BottomSheetMenuItem(R.drawable.ic_route_equip, R.string.roadmap_elevators_see_detail, {
            // The destination id stays null when the step has no destination. The last flag tells
            // the elevator screen whether the origin is a stop area.
            val stopAreaId = step.getFrom().getId()
            var toStopAreaId: String? = null
            if (step.getTo() != null) {
                toStopAreaId = step.getTo().getId()
            }
            val intent = ElevatorActivity.getIntent(context, stopAreaId, toStopAreaId, step.getFrom().getType() == "STOPAREA")
            context.startActivity(intent)
        })
    }

    private fun displayRealTimeInfo(context: Context, step: Step) {
        // With no origin or no schedules the next departure layout is hidden and the method
        // returns before touching the binding.
        if (step.getFrom() == null || step.getFrom().getSchedules() == null ||
            step.getFrom().getSchedules().isEmpty()) {
            nextDepartureLayout.visibility = View.GONE
            return
        }
        nextDepartureLayout.visibility = View.VISIBLE

        // A non-empty layout means this recycled row has already created and added the binding.
        if (0 == nextDepartureLayout.childCount) {
            // Inflated without attaching, then added to the next departure layout once
            nextDepartureBinding = RoadmapV2TimelineItemStepNextDepartureLayoutBinding.inflate(LayoutInflater.from(context), parent, false)
            nextDepartureLayout.addView(nextDepartureBinding.getRoot())
        }
        // The count is at least one here. Each slot gets a ScheduleModelView or null, so with two
        // schedules the third slot is set to null, which also clears a value left by an earlier
        // bind. Schedules beyond the third are not shown.
        val departures = step.getFrom().getSchedules().size
        nextDepartureBinding.setFirstSchedule(if (departures > 0) ScheduleModelView(step.getFrom().getSchedules().get(0)) else null)
        nextDepartureBinding.setSecondSchedule(if (departures > 1) ScheduleModelView(step.getFrom().getSchedules().get(1)) else null)
        nextDepartureBinding.setThirdSchedule(if (departures > 2) ScheduleModelView(step.getFrom().getSchedules().get(2)) else null)
    }

}
