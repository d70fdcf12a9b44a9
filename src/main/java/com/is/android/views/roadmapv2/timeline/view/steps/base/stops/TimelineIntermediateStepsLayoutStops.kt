/*
 * Renders the intermediate stops of a timeline step as an expandable panel. populateView replaces
 * the panel's children with views from IntermediateStepViewFactory and gives the linked arrow a
 * spoken description listing the stop names. It then sets the initial expanded or collapsed state
 * with both flags false, and toggleIntermediateStepsPanel later flips that state with both flags
 * true.
 */
package com.`is`.android.views.roadmapv2.timeline.view.steps.base.stops

import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.widget.ImageView
import com.`is`.android.R
import com.`is`.android.domain.trip.results.step.PTStep
import com.`is`.android.domain.trip.results.step.Step

class TimelineIntermediateStepsLayoutStops : StopsExpandableLayout {

    private val intermediateStepViewFactory = IntermediateStepViewFactory()

    /**
     * Every constructor hands timelineIntermediateStepsStyle to the parent as the default style
     * attribute, whatever defStyleAttr is passed.
     */
    constructor(context: Context) : super(context, null, R.attr.timelineIntermediateStepsStyle) {
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, R.attr.timelineIntermediateStepsStyle) {
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, R.attr.timelineIntermediateStepsStyle) {
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, R.attr.timelineIntermediateStepsStyle, defStyleRes) {
    }

    fun populateView(step: Step, intermediateStepsExpanded: Boolean, stepIntermediateStepsLabelArrow: ImageView) {
        // specific view management
        setArrowView(stepIntermediateStepsLabelArrow)

        // content management
        removeAllViews()
        // The children were cleared just above, so a recycled row never keeps the previous step's
        // stop views.
        val intermediateStepsViews = intermediateStepViewFactory.createIntermediateStepsViews(context, this, step)
        if (intermediateStepsViews != null && !intermediateStepsViews.isEmpty()) {
            // Starts with two spaces and then appends each non-null stop name and a space, so
            // stops A and B give "  A B ". A step that is not a PTStep leaves only the two spaces.
            val sb = StringBuilder()
            sb.append("  ")
            if (step is PTStep) {
                for (stop in step.steps) {
                    if (stop == null) continue
                    sb.append(stop.name)
                    sb.append(" ")
                }
            }
            val description = resources.getString(R.string.intermdiate_stops, sb)
            stepIntermediateStepsLabelArrow.contentDescription = description
            for (view in intermediateStepsViews) {
                addView(view)
            }
            requestLayout()
        }

        // set initial expanded/collapsed state
        if (intermediateStepsExpanded) {
            // This runs even when the factory made no views, so an empty panel still gets its
            // state set.
            expand(false, false)
        } else {
            collapse(false, false)
        }
    }

    fun toggleIntermediateStepsPanel() {
        toggle(true, true)
    }
}
