package com.`is`.android.views.schedules.journeytimetable

import com.`is`.android.domain.schedules.vehiclejourney.Timetable

/**
 * Wraps a list of timetables. The list reference can be swapped after construction.
 */
class JourneyTimetableModel(var timetables: List<Timetable>)
