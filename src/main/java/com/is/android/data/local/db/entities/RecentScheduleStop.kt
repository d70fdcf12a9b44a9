/*
 * Room entity for a stop the user recently viewed. It is built from a StopArea and can be turned
 * back into one, so the rest of the app keeps working with StopArea.
 */
package com.`is`.android.data.local.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.`is`.android.domain.network.location.stop.StopArea

@Entity
data class RecentScheduleStop(
    @PrimaryKey override val id: String,
    override val addedAt: Long,
    override val name: String,
    val city: String?,
    val modes: ArrayList<String> = arrayListOf(),
    val wheelchairBoarding: String?
) : RecentScheduleItem {
    /**
     * Sets addedAt to the current clock time, so each conversion from a StopArea counts as a fresh
     * visit.
     */
    constructor(stop: StopArea) : this(
        id = stop.id,
        addedAt = System.currentTimeMillis(),
        name = stop.name,
        city = stop.city,
        wheelchairBoarding = stop.wheelchairboarding
    ) {
        // modes starts as the default empty list here, so the stop's string modes are copied in
        // after construction.
        modes.addAll(stop.stringModes)
    }

    /**
     * Rebuilds a StopArea from the stored fields only; any other StopArea property keeps its
     * default value.
     */
    fun toStopArea(): StopArea {
        val areaStop = StopArea()
        areaStop.id = id
        areaStop.name = name
        areaStop.city = city
        areaStop.addModes(modes)
        areaStop.wheelchairboarding = wheelchairBoarding

        return areaStop
    }
}
