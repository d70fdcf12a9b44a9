/*
 * Row model for the stops list: a row type, an optional stop area, and the search text used for
 * highlighting.
 */
package com.`is`.android.views.schedules.stops.v2

import com.`is`.android.domain.network.location.stop.StopArea
import com.`is`.android.views.schedules.base.ScheduleAdapterItem

class StopsAdapterItem @JvmOverloads constructor(
        override val type: Int,
        val stopArea: StopArea? = null,
        override val filterText: String? = null
) : ScheduleAdapterItem(type, filterText = filterText)
