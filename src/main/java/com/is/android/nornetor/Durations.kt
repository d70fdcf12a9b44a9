/*
 * Formats second counts as compact text in minutes, hours or days, optionally snapping first to a
 * 15-minute step, and offers a variant that shows approximate hour ranges. The voice variant
 * reuses format and swaps the unit letters for localized words.
 */
package com.`is`.android.nornetor

import android.content.Context
import kotlin.math.ceil
import kotlin.math.floor

object Durations {

    private const val ONE_MINUTE = 60.toDouble()
    private const val ONE_HOUR = (60 * 60).toDouble()
    private const val ONE_DAY = (3600 * 24).toDouble()

    fun format(seconds: Long) = format(seconds, false)

    fun formatForVoice(context: Context, seconds: Long): String {
        return format(seconds).replace("min", context.getString(R.string.common_minute))
            .replace("h", context.getString(R.string.common_hour))
            .replace("j", context.getString(R.string.common_day))
    }

    fun format(seconds: Long, roundToNearest: Boolean): String {
        val duration = if (roundToNearest) {
            // Seconds are first rounded up to whole minutes (3700 s gives 62), then passed to
            // Numbers.roundToNearest with step 15, and converted back to seconds.
            val min = Numbers.roundToNearest(ceil(seconds.toDouble() / 60.toDouble()).toInt().toLong(), 15).toInt()
            (min * 60).toDouble()
        } else {
            seconds.toDouble()
        }
        return when {
            duration < ONE_HOUR -> {
                // Partial minutes round up, so 61 s gives 2min and 0 s gives 0min.
                val minutes = ceil(duration / ONE_MINUTE)
                "${minutes.toInt()}min"
            }
            duration < ONE_DAY -> {
                val hours = floor(duration / ONE_HOUR)
                // Hours and leftover minutes round down, so 5430 s gives 1h 30min; an exact hour
                // leaves a trailing space after h.
                val mins = floor((duration % ONE_HOUR) / ONE_MINUTE).toInt()
                "${hours.toInt()}h ${if (mins != 0) "${mins}min" else ""}"
            }
            else -> "${(duration / ONE_DAY).toInt()} j"
        }
    }

    fun formatHours(seconds: Long, roundToNearest: Boolean): String {
        val duration = if (roundToNearest) {
            val min = Numbers.roundToNearest(ceil(seconds.toDouble() / 60.toDouble()).toInt().toLong(), 15).toInt()
            (min * 60).toDouble()
        } else {
            seconds.toDouble()
        }
        return when {
            duration < ONE_HOUR -> "~ 1h"
            duration < ONE_DAY -> {
                val hours = floor(duration / ONE_HOUR).toInt()
                val mins = floor((duration % ONE_HOUR) / ONE_MINUTE).toInt()
                // The leftover minutes choose the label: 2 h 30 min gives 2 - 3h, 2 h 15 min gives
                // ~ 2 h, and 2 h 45 min gives ~3h.
                when (mins) {
                    0 -> "$hours h"
                    30 -> "${hours} - ${hours + 1}h"
                    15 -> "~ $hours h"
                    else -> "~${hours + 1}h"
                }
            }
            else -> "${(duration / ONE_DAY).toInt()} j"
        }
    }
}
