/*
 * Shows the disruptions of a public-transport timeline step as a header label over an expandable
 * list of detail rows. Every constructor inflates the layout once, and populateView then rebinds
 * the view for each step. It clears the expandable container, restores its expanded or collapsed
 * state from TimelineStates keyed by adapter position, and adds one row per disruption. A click
 * flips that stored flag and toggles the container, so a recycled view shows the right state for
 * its position.
 */
package com.`is`.android.views.roadmapv2.timeline.view.steps.publictransport

import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.text.Html
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.`is`.android.R
import com.`is`.android.domain.disruptions.Disruption
import com.`is`.android.domain.trip.results.step.PTStep
import com.`is`.android.domain.trip.results.step.Step
import com.`is`.android.tools.Tools
import com.`is`.android.views.disruptions.DisruptionLevelType
import com.`is`.android.views.roadmapv2.timeline.TimelineStates
import com.`is`.android.views.roadmapv2.timeline.view.steps.base.stops.StopsExpandableLayout

class TimelineDisruptionsLayout : LinearLayout {

    /**
     * Set by initLayout from the inflated layout; they are lateinit, so reading them before
     * initLayout runs would throw.
     */
    private lateinit var stepDisruptionAlertLabel: TextView
    private lateinit var stepDisruptionAlertArrow: ImageView
    private lateinit var stepDisruptionExpandable: StopsExpandableLayout

    constructor(context: Context) : super(context, null, R.attr.timelineDisruptionsStyle) {
        initLayout()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs, R.attr.timelineDisruptionsStyle) {
        initLayout()
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, R.attr.timelineDisruptionsStyle) {
        initLayout()
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context, attrs: AttributeSet, defStyle: Int, defStyleRes: Int) : super(context, attrs, R.attr.timelineDisruptionsStyle, defStyleRes) {
        initLayout()
    }

    /**
     * With this view as root, View.inflate attaches the layout and returns this view, so the
     * findViewById calls search its own children.
     */
    private fun initLayout() = View.inflate(context, R.layout.roadmap_v2_timeline_disruptions_layout, this).run {
        stepDisruptionAlertLabel = this.findViewById(R.id.step_alert_traffic_header_label)
        stepDisruptionAlertArrow = this.findViewById(R.id.step_alert_traffic_header_arrow)
        stepDisruptionExpandable = this.findViewById(R.id.step_disruptions_expandable)
    }

    fun populateView(step: Step, timelineStates: TimelineStates, adapterPos: Int) {
        // removeAllViews drops rows left from a step bound earlier to this recycled view, before
        // new rows are added below.
        stepDisruptionExpandable.setArrowView(stepDisruptionAlertArrow)
        stepDisruptionExpandable.removeAllViews()
        // Restores the flag saved for this position, defaulting to false, so a step not yet
        // toggled starts collapsed.
        if (timelineStates.getStateBoolean(adapterPos, TimelineStates.STATE_DISRUPTIONS_EXPANDED, false))
            stepDisruptionExpandable.expand(false, false)
        else
            stepDisruptionExpandable.collapse(false, false)

        // Only a PTStep with disruptions is shown; otherwise the whole layout is GONE, though the
        // click listener below is still set.
        if (step is PTStep && step.hasDisruptions()) {
            this.visibility = View.VISIBLE
            val disruptions = step.disruptions
            // The header uses only the first disruption: its level picks the icon and its title
            // fills the label; the !! throws if that entry is null.
            val disruption = disruptions[0]!!
            val level = DisruptionLevelType.fromLevel(disruption.level)
            // bind the header icon and text
            stepDisruptionAlertLabel.setCompoundDrawablesWithIntrinsicBounds(level.drawableIcon, 0, 0, 0)
            // 12 dp converted to pixels for the current screen density.
            stepDisruptionAlertLabel.compoundDrawablePadding = Tools.convertDpToPixel(12f, context).toInt()
            stepDisruptionAlertLabel.text = disruption.title
            // load detail view
            val inflater = LayoutInflater.from(stepDisruptionExpandable.context)
            // Every disruption, the first included, gets its own detail row.
            disruptions.forEach { addDisruptionView(inflater, it) }

        } else
            this.visibility = View.GONE
        this.setOnClickListener { toggleDisruptionsAlertPannel(adapterPos, timelineStates) }
    }

    /**
     * Inflates a row without attaching it, binds title, level icon and HTML message, then adds it
     * to the expandable container.
     */
    private fun addDisruptionView(inflater: LayoutInflater, disruption: Disruption) {
        val disruptionsView = inflater.inflate(R.layout.roadmap_v2_timeline_item_step_disruption_view, stepDisruptionExpandable, false)
        val stepDisruptionTitle = disruptionsView.findViewById<TextView>(R.id.step_disruption_title)
        val stepDisruptionIcon = disruptionsView.findViewById<ImageView>(R.id.step_disruption_icon)
        val stepDisruptionMessage = disruptionsView.findViewById<TextView>(R.id.step_disruption_text)

        stepDisruptionTitle.text = disruption.title
        stepDisruptionIcon.setImageResource(DisruptionLevelType.getDrawableLevel(disruption.level))
        stepDisruptionMessage.text = Html.fromHtml(disruption.message)
        // LinkMovementMethod makes links in the parsed HTML message respond to taps.
        stepDisruptionMessage.movementMethod = LinkMovementMethod.getInstance()
        // Hides the message when the parsed HTML yields empty text, for example an empty message
        // string.
        stepDisruptionMessage.visibility = if (TextUtils.isEmpty(stepDisruptionMessage.text)) View.GONE else View.VISIBLE

        stepDisruptionExpandable.addView(disruptionsView)
    }

    private fun toggleDisruptionsAlertPannel(adapterPos: Int, timelineStates: TimelineStates) {
        // Inverts the stored flag before toggling, so a later populateView at this position
        // restores the new state.
        timelineStates.storeState(adapterPos, TimelineStates.STATE_DISRUPTIONS_EXPANDED, !timelineStates.getStateBoolean(adapterPos, TimelineStates.STATE_DISRUPTIONS_EXPANDED, false))
        stepDisruptionExpandable.toggle(true)
    }
}
