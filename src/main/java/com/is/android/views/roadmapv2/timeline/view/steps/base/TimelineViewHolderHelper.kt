/*
 * Builds styled texts for timeline step rows and computes the vertical pixel positions that the
 * timeline drawing uses for each row. The text helpers build departure and arrival lines from
 * hour, location and locality, prefix subtitles, and append accessibility icons. The position
 * helpers measure laid-out views relative to the item view's top. They return Integer.MIN_VALUE or
 * null when views are missing or unmeasured. Nothing is shared between calls besides the
 * application context used for strings and colors.
 */
package com.`is`.android.views.roadmapv2.timeline.view.steps.base

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.`is`.android.ISApp
import com.`is`.android.R
import com.`is`.android.domain.network.location.stop.Stop
import com.`is`.android.domain.trip.results.step.Step
import com.`is`.android.tools.FormatTools
import com.`is`.android.tools.StringTools
import com.`is`.android.views.roadmapv2.Makeup
import com.`is`.android.views.roadmapv2.timeline.TimelineStepInterface

import kotlin.jvm.JvmStatic

object TimelineViewHolderHelper {

    @JvmStatic
    fun formatDuration(duration: Int): String {
        return FormatTools.formatDurationToDisplay(duration, ISApp.appContext.getString(R.string.suffix_unit_hour),
                ISApp.appContext.getString(R.string.suffix_unit_minutes),
                ISApp.appContext.getString(R.string.suffix_unit_sec)).toString()
    }

    @JvmStatic
    fun formatSubtitle(timelineSubtitle: CharSequence?): CharSequence? {
        // Null or empty subtitles give null; otherwise roadmap_to_label, colored grey_roadmap, is
        // placed before the subtitle.
        return if (TextUtils.isEmpty(timelineSubtitle)) {
            null
        } else TextUtils.concat(
                Makeup.create()
                        .append(ISApp.appContext.getString(R.string.roadmap_to_label))
                        .color(ISApp.appContext.resources.getColor(R.color.grey_roadmap))
                        .apply(),
                timelineSubtitle)
    }

    @JvmStatic
    fun getArrivalInfos(step: Step): CharSequence? {
        // Reuses the departure layout with the arrival hour and the destination stop's name and
        // city, so both lines look the same.
        return getDepartureInfos(step.getArrivalHour(), step.toStop.name, step.toStop.city)
    }

    @JvmStatic
    fun getDepartureInfos(timelineStepInterface: TimelineStepInterface): CharSequence? {
        return getDepartureInfos(timelineStepInterface.getTimelineDepartureHour(),
                timelineStepInterface.getTimelineDepartureLocation(),
                timelineStepInterface.getTimelineDepartureLocality())
    }

    @JvmStatic
    fun getDepartureInfos(departureHour: String?, departureLocation: String?, departureLocality: String?): CharSequence? {
        // Hour "10:05" and location "Gare" give "10:05 - Gare"; with an empty hour the result is "
        // - Gare", since the separator goes with the location only.
        val departureStringBuilder = StringBuilder()

        if (!StringTools.isEmpty(departureHour)) {
            departureStringBuilder.append(departureHour)
        }
        if (!StringTools.isEmpty(departureLocation)) {
            departureStringBuilder.append(" - ")
            departureStringBuilder.append(departureLocation)
        }

        // With both hour and location empty the result is null even if a locality is given, so a
        // locality never appears on its own.
        if (TextUtils.isEmpty(departureStringBuilder.toString())) {
            return null
        }

        val departureMakeup = Makeup.create().append(departureStringBuilder.toString()).bold()

        // A locality such as "Lyon" follows as ", Lyon" in grey_roadmap, giving "10:05 - Gare,
        // Lyon".
        if (!StringTools.isEmpty(departureLocality)) {
            departureMakeup.append(", ").append(departureLocality)
                    .color(ISApp.appContext.resources.getColor(R.color.grey_roadmap))
        }

        return departureMakeup.apply()
    }

    @JvmStatic
    fun getDeparturePointY(itemView: View?, stepHeaderTitle: View?): Int {
        // Integer.MIN_VALUE tells callers that the position is unknown.
        if (itemView == null || stepHeaderTitle == null) {
            return Integer.MIN_VALUE
        }
        val itemOrigin = itemView.top
        // Centers on the header's content height: item top 100, header top 20, height 40 and
        // paddings 4 and 6 give 100 + 20 + (40 - 10) / 2 = 135.
        val stepHeaderOrigin = stepHeaderTitle.top + (stepHeaderTitle.height - stepHeaderTitle.paddingTop - stepHeaderTitle.paddingBottom) / 2
        return itemOrigin + stepHeaderOrigin
    }

    fun getEndStepPoint(itemView: View?, stepHeaderTitle: View?): Int {
        if (itemView == null || stepHeaderTitle == null) {
            return Integer.MIN_VALUE
        }
        val itemOrigin = itemView.top
        // The end point is the header's top edge with no centering, so the same example gives 120.
        val stepHeaderOrigin = stepHeaderTitle.top
        return itemOrigin + stepHeaderOrigin
    }

    @JvmStatic
    fun getIntermediatesPointsY(itemView: View?, stepIntermediateStepsLayout: ViewGroup?): IntArray? {
        // Null when the layout is gone, empty or not yet measured, so no intermediate points are
        // drawn.
        if (itemView == null || stepIntermediateStepsLayout == null || stepIntermediateStepsLayout.visibility == View.GONE || stepIntermediateStepsLayout.childCount == 0 || stepIntermediateStepsLayout.height == 0) {
            return null
        }
        val childCount = stepIntermediateStepsLayout.childCount

        val intermediatesPoints = IntArray(childCount)
        for (i in 0 until childCount) {
            val child = stepIntermediateStepsLayout.getChildAt(i)
            // Missing or unmeasured children are skipped and keep 0 at their index, so the array
            // length always equals the child count.
            if (child == null || child.height == 0) {
                continue
            }
            // Takes the child's padded center, adds its top relative to itemView through any
            // nested parents, then adds itemView.top.
            intermediatesPoints[i] = itemView.top + (child.height - child.paddingTop - child.paddingBottom) / 2 + getRelativeTop(child, itemView)
        }
        return intermediatesPoints
    }

    @JvmStatic
    fun getIntermediatesPointsYVisibility(itemView: View?, stepIntermediateStepsLayout: ViewGroup?): FloatArray? {
        if (itemView == null || stepIntermediateStepsLayout == null || stepIntermediateStepsLayout.visibility == View.GONE || stepIntermediateStepsLayout.childCount == 0 || stepIntermediateStepsLayout.height == 0) {
            return null
        }
        val childCount = stepIntermediateStepsLayout.childCount

        val indexedVisibility = FloatArray(childCount)
        for (i in 0 until childCount) {
            val child = stepIntermediateStepsLayout.getChildAt(i)
            if (child == null || child.height == 0) {
                continue
            }
            // Stores each child's alpha at the same index as its position from
            // getIntermediatesPointsY, since both methods skip the same children.
            indexedVisibility[i] = child.alpha
        }
        return indexedVisibility
    }

    @JvmStatic
    fun getRelativeTop(myView: View, parentView: View): Int {
        // Adds top offsets while walking up the parent chain until parentView is the direct
        // parent, so myView has to be a descendant of parentView.
        var ret = myView.top
        if (myView.parent === parentView) {
            return ret
        } else {
            // Else, we'll keep finding the parent and adding their tops recursively
            return ret + getRelativeTop(myView.parent as View, parentView)
        }
    }

    @JvmStatic
    fun getAccessibilitiesIconsAsString(stop: Stop?): CharSequence? {
        var accessibleString: CharSequence? = null
        if (stop != null) {
            // Only these three values map to an icon; any other value adds no wheelchair icon.
            if (stop.wheelchairboarding != null) {
                when (stop.wheelchairboarding) {
                    "WITH_ASSISTANCE" -> {
                        accessibleString = StringTools.getIconAsSpannableString(R.drawable.ic_route_wheelchair_assist)
                    }
                    "WITH_RESERVATION" -> {
                        accessibleString = StringTools.getIconAsSpannableString(R.drawable.ic_route_wheelchair_assist_2)
                    }
                    "YES" -> {
                        accessibleString = StringTools.getIconAsSpannableString(R.drawable.ic_route_wheelchair)
                    }
                }
            }

            if (stop.hasElevatorRealTimeOnStop()) {
                val elevatorString = StringTools.getIconAsSpannableString(R.drawable.ic_route_equip)
                // The elevator icon stands alone or follows the wheelchair icon after a space; a
                // null stop or a stop with no icons gives null.
                if (accessibleString == null) {
                    accessibleString = elevatorString
                } else {
                    accessibleString = TextUtils.concat(accessibleString, " ", elevatorString)
                }
            }
        }
        return accessibleString
    }

    @JvmStatic
    fun formatEndTitle(step: Step): CharSequence? {
        val arrivalStationStep = getArrivalInfos(step)
        // Icons appear only when the step allows them and are taken from the destination stop.
        val accessibilitesString = if (step.shouldDisplayAccessibilies()) getAccessibilitiesIconsAsString(step.toStop) else null

        // An empty icon text returns the arrival line unchanged, with no trailing space.
        return if (TextUtils.isEmpty(accessibilitesString)) {
            arrivalStationStep
        } else {
            TextUtils.concat(arrivalStationStep, " ", accessibilitesString)
        }
    }

    @JvmStatic
    fun formatHeaderTitle(step: Step): CharSequence? {
        val departureStationStep = getDepartureInfos(step)
        // Mirrors formatEndTitle, but takes the icons from the departure stop.
        val accessibilitesString = if (step.shouldDisplayAccessibilies()) getAccessibilitiesIconsAsString(step.from) else null

        return if (TextUtils.isEmpty(accessibilitesString)) {
            departureStationStep
        } else {
            TextUtils.concat(departureStationStep, " ", accessibilitesString)
        }
    }

    @JvmStatic
    fun hideTextViewIfEmpty(textView: TextView) {
        // GONE rather than INVISIBLE, so an empty view takes no space in the layout.
        textView.visibility = if (textView.text.isNotEmpty()) View.VISIBLE else View.GONE
    }
}
