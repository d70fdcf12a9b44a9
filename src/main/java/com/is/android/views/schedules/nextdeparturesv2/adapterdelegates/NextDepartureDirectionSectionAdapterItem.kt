/*
 * Section header entry pairing a schedule direction with an optional line and the NextDeparture
 * sent back on click. A null line, the default, hides the icon.
 */
package com.`is`.android.views.schedules.nextdeparturesv2.adapterdelegates

import com.`is`.android.domain.network.location.line.Line
import com.`is`.android.domain.schedules.nextdepartures.NextDeparture
import com.`is`.android.domain.schedules.nextdepartures.v3.ScheduleDirection
import com.`is`.android.views.schedules.nextdeparturesv2.model.base.NextDepartureAdapterInterface

class NextDepartureDirectionSectionAdapterItem(
    val scheduleDirection: ScheduleDirection,
    val line: Line? = null,
    val nextDeparture: NextDeparture
) : NextDepartureAdapterInterface
