package com.`is`.android.nornetor.domain

import java.util.Date

/**
 * The BikeNavigation progress
 * @property created the event timestamp
 * @property currentIdx idx on the current position in all trajectory points
 * @property nextIdx idx on the next point id
 * @property prevIdx idx on the previous point id
 * @property snappedLocation latitude and longitude snapped on the nearest trajectory
 * @property speed speed
 * @property distanceToArrival the remaining distance to destination point
 * @property timeToArrival the remaining time to destination point
 */
data class BikeNavigationProgress (
    val created: Date,
    val currentIdx: Int,
    val nextIdx: Int,
    val prevIdx: Int,
    val snappedLocation: Pair<Double, Double>,
    val speed: Double,
    val distanceToArrival: Double,
    val timeToArrival: Long,
)
