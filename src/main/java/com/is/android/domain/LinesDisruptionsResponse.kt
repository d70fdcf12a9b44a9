package com.`is`.android.domain

import android.os.Parcelable

import com.`is`.android.domain.disruptions.LinesDisruption
import com.`is`.android.domain.disruptions.TimeSortedLinesDisruptions

import kotlinx.android.parcel.Parcelize

@Parcelize
class LinesDisruptionsResponse(
        var timestamp: String? = null,
        var lines: List<TimeSortedLinesDisruptions>? = ArrayList(),
        val disruptions: List<LinesDisruption> = ArrayList()
): Parcelable {

    /**
     * Recomputed on every read: current then future disruptions per line, in line order; the
     * top-level disruptions list is not included.
     */
    val allDisruptions: List<LinesDisruption>
        get() {
            val items = ArrayList<LinesDisruption>()
            // Null lines or null per-line lists are skipped, giving an empty list rather than
            // failing.
            lines?.forEach {
                if (it.currentDisruptions != null) {
                    items.addAll(it.currentDisruptions)
                }
                if (it.futureDisruptions != null) {
                    items.addAll(it.futureDisruptions)
                }
            }
            return items
        }
}

/**
 * Lets callers treat a null response as one with no lines and no disruptions.
 */
fun LinesDisruptionsResponse?.itOrEmpty() = this ?: LinesDisruptionsResponse()
