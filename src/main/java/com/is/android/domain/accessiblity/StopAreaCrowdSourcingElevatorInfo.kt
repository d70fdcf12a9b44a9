/*
 * Holds crowd-sourced elevator data for one stop area, and supplies a date pattern through
 * DateFormatInterface.
 */
package com.`is`.android.domain.accessiblity

import com.`is`.android.tools.date.DateFormatInterface

data class StopAreaCrowdSourcingElevatorInfo(
    var stopArea: CrowdSourcingElevatorStopArea? = null,
    var wheelchairBoarding: String? = null,
    var lastUpdate: String? = null,
    var booking: CrowdSourcingElevatorBooking? = null,
    var elevators: List<CrowdSourcingElevator> = ArrayList()
) : DateFormatInterface {

    fun hasBookingInfo() = booking != null

    /**
     * The Z in this pattern expects an offset such as +0100, without a colon.
     */
    override fun getDateFormat() = "yyyy-MM-dd'T'HH:mm:ssZ"
}
