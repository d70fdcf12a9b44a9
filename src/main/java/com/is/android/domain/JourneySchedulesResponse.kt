package com.`is`.android.domain

import com.`is`.android.domain.trip.results.Schedule

/**
 * Both fields are nullable and default to null, so absent values stay distinguishable from empty
 * or false.
 */
data class JourneySchedulesResponse(val schedules: List<Schedule>? = null, val realTime: Boolean? = null)
