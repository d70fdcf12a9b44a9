/*
 * Schedule list entry for one line, carrying its disruption info alongside the type, title
 * resource and filter text passed on to ScheduleAdapterItem.
 */
package com.`is`.android.views.schedules.lines.v2

import com.`is`.android.domain.disruptions.DisruptionInfo
import com.`is`.android.domain.network.location.line.Line
import com.`is`.android.views.schedules.base.ScheduleAdapterItem

class LinesAdapterItem @JvmOverloads constructor(
    override val type: Int,
    val line: Line? = null,
    val disruptions: DisruptionInfo? = null,
    override val titleRes: Int? = null,
    override val filterText: String? = null
) : ScheduleAdapterItem(type, titleRes = titleRes, filterText = filterText)
