/*
 * List entry holding one mutable SchedulesDirect and passing displayLastMinutes to
 * NextDepartureBaseTimeAdapterItem, where the holder reads it to format the time.
 */
package com.`is`.android.views.schedules.nextdeparturesv2.adapterdelegates

import com.`is`.android.domain.schedules.nextdepartures.v3.SchedulesDirect
import com.`is`.android.views.schedules.nextdeparturesv2.model.base.NextDepartureBaseTimeAdapterItem

class NextDepartureDirectAdapterItem(

    var schedulesDirect: SchedulesDirect,
    displayLastMinutes: Boolean

) : NextDepartureBaseTimeAdapterItem(
    displayLastMinutes
)
