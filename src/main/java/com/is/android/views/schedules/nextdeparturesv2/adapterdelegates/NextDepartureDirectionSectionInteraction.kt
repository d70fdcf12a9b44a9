/*
 * Declares a click callback for a departure within a direction section, passing the departure with
 * its nullable direction and line.
 */
package com.`is`.android.views.schedules.nextdeparturesv2.adapterdelegates

import com.`is`.android.domain.network.location.line.Line
import com.`is`.android.domain.schedules.nextdepartures.NextDeparture
import com.`is`.android.domain.schedules.nextdepartures.v3.ScheduleDirection

interface NextDepartureDirectionSectionInteraction {
    fun onItemClicked(nextDeparture: NextDeparture, direction: ScheduleDirection?, line: Line?)
}
