/*
 * Turns one Schedule into display values for a next-departure badge, with text, text color and
 * background color all chosen by whether schedule.realTime equals the name of
 * RealTimeStatus.THEORETIC or REALTIME. A theoretic schedule shows its departure clock time, a
 * real-time one shows the wait in minutes, and any other status gives null text and black colors.
 */
package com.`is`.android.views.roadmapv2.timeline.view.steps.publictransport

import android.content.Context
import android.text.Html
import android.text.Spanned
import com.`is`.android.R
import com.`is`.android.domain.trip.results.RealTimeStatus
import com.`is`.android.domain.trip.results.Schedule
import com.`is`.android.sharedextensions.getCompatColor
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Color resources for the two known statuses; an unmatched status falls back to black in both
 * color getters.
 */
private val COLOR_THEORETIC_RES_ID = R.color.next_departure_bg_theoretic
private val COLOR_REALTIME_RES_ID = R.color.next_departure_bg_realtime
private val COLOR_TEXT_THEORETIC_RES_ID = R.color.next_departure_text_theoretic
private val COLOR_TEXT_REALTIME_RES_ID = R.color.next_departure_text_realtime

data class ScheduleModelView(val schedule: Schedule) {

    fun getText(): Spanned? =
       when(schedule.realTime) {
           RealTimeStatus.THEORETIC.name -> gethourTime()
           RealTimeStatus.REALTIME.name -> getElapsedTime()
           else -> null
       }

    val enableRealTime: Boolean
        get() = RealTimeStatus.REALTIME.name == schedule.realTime

    /**
     * Passes the chosen color resource to getCompatColor and returns its result, so callers get
     * what that call resolves rather than the resource ID itself.
     */
    fun getTextColorResId(context: Context): Int =
        when(schedule.realTime) {
            RealTimeStatus.THEORETIC.name -> context.getCompatColor(COLOR_TEXT_THEORETIC_RES_ID)
            RealTimeStatus.REALTIME.name -> context.getCompatColor(COLOR_TEXT_REALTIME_RES_ID)
            else -> context.getCompatColor(R.color.black)
        }

    fun getBgColorResId(context: Context): Int =
        when(schedule.realTime) {
            RealTimeStatus.THEORETIC.name -> context.getCompatColor(COLOR_THEORETIC_RES_ID)
            RealTimeStatus.REALTIME.name -> context.getCompatColor(COLOR_REALTIME_RES_ID)
            else -> context.getCompatColor(R.color.black)
        }

    /**
     * Formats in 24-hour HH:mm with the device's default locale, so a 14:05 departure renders as
     * bold "14:05"; a null departureDateTime gives null text.
     */
    private fun gethourTime(): Spanned? =
            schedule.departureDateTime?.let {
                "<b>${SimpleDateFormat("HH:mm", Locale.getDefault()).format(it)}"
                        .run { Html.fromHtml("$this</b>") }
            }

    /**
     * Divides departureWait by 60 before appending "min", so a wait of 120 renders as a bold 2
     * followed by min.
     */
    private fun getElapsedTime(): Spanned =
            schedule.departureWait?.let {
                "${(it/60).toString()}</b>min"
            }.run { Html.fromHtml("<b>$this") }
}
