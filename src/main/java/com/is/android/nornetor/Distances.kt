/*
 * Turns distances in meters into rounded display and spoken strings, picks a speed-based distance
 * threshold, and splits the straight segment between two coordinates into evenly spaced points.
 * Both formatters use Numbers.roundToNearest with a step that grows with distance. The point
 * splitter measures bearing and distance with android.location.Location, then projects forward
 * repeatedly from the previous point with calculateDestinationPoint.
 */
package com.`is`.android.nornetor

import android.content.Context
import android.location.Location
import fr.nornetor.core.engine.GeoPoint
import java.text.DecimalFormat

object Distances {

    /**
     * Truncates the fraction before formatting, so 99.9 is treated as 99 and prints 99m.
     */
    fun format(meters: Double): String {
        return format(meters.toLong())
    }

    fun format(meters: Long): String {
        return when {
            meters < 100 -> "${meters}m"
            meters < 300 -> "${Numbers.roundToNearest(meters, 10)}m"
            meters < 1000 -> "${Numbers.roundToNearest(meters, 50)}m"
            meters < 25000 -> {
                // Example: a rounded value of 1200 gives 1.2 km, which is not whole, so the
                // pattern ####0.# prints 1.2km; 2000 gives 2.0, which is whole, so ####0 prints
                // 2km.
                val km = Numbers.roundToNearest(meters, 100) / 1000F
                // A float equals its own ceiling only when it is a whole number, so this flag adds
                // one optional decimal digit only for fractional kilometers.
                val showDecimals = km != kotlin.math.ceil(km)
                "${
                    DecimalFormat(
                        "####0${if (showDecimals) ".#" else ""}"
                    ).format(km)
                }km"
            }
            else -> {
                // From 25 km upward the value is rounded with a 1000 m step and printed without
                // decimals.
                val km = Numbers.roundToNearest(meters, 1000) / 1000F
                "${DecimalFormat("####0").format(km)}km"
            }
        }
    }

    /**
     * The spoken variant uses finer 5 m steps below 50 m and keeps meters up to 10 km. Beyond that
     * it uses Long division by 1000, giving whole kilometers, and takes the unit words from string
     * resources.
     */
    fun formatForVoice(context: Context, metersInDouble: Double): String {
        val meters = metersInDouble.toLong()
        return when {
            meters < 50 -> "${Numbers.roundToNearest(meters, 5)} ${context.getString(R.string.common_meters)}"
            meters < 300 -> "${Numbers.roundToNearest(meters, 10)} ${context.getString(R.string.common_meters)}"
            meters < 1000 -> "${Numbers.roundToNearest(meters, 50)} ${context.getString(R.string.common_meters)}"
            meters < 10000 -> "${Numbers.roundToNearest(meters, 100)} ${context.getString(R.string.common_meters)}"
            else -> "${Numbers.roundToNearest(meters, 1000) / 1000} ${context.getString(R.string.common_kilometers)}"
        }
    }

    private fun round(meters: Long): Double {
        return when {
            meters < 100 -> meters.toDouble()
            meters < 300 -> Numbers.roundToNearest(meters, 10).toDouble()
            meters < 1000 -> Numbers.roundToNearest(
                meters,
                50
            ).toDouble()
            meters < 25000 -> Numbers.roundToNearest(
                meters,
                100
            ) / 1000.0

            else -> Numbers.roundToNearest(
                meters,
                1000
            ).toDouble()
        }
    }

    fun getAllIntermediatesPoints(
        currentGeoPoint: Pair<Double, Double>,
        nextGeoPoint: Pair<Double, Double>,
        distanceBetweenInstruction: Double
    ): List<Pair<Double, Double>> {
        return getAllIntermediatesPoints(
            GeoPoint(currentGeoPoint.first, currentGeoPoint.second),
            GeoPoint(nextGeoPoint.first, nextGeoPoint.second),
            distanceBetweenInstruction
        ).map { Pair(it.latitude, it.longitude) }
    }

    /**
     * Returns floor(distance / spacing) points, excluding the start. When the distance is shorter
     * than the spacing, the list is empty.
     */
    fun getAllIntermediatesPoints(
        currentGeoPoint: GeoPoint,
        nextGeoPoint: GeoPoint,
        distanceBetweenInstruction: Double
    ): List<GeoPoint> {
        val points = mutableListOf<GeoPoint>()
        val currentLoc = Location("current")
        currentLoc.latitude = currentGeoPoint.latitude
        currentLoc.longitude = currentGeoPoint.longitude
        val nextLoc = Location("next")
        nextLoc.latitude = nextGeoPoint.latitude
        nextLoc.longitude = nextGeoPoint.longitude
        // bearingTo gives the initial bearing in degrees east of north, and distanceTo gives
        // meters, both as Float.
        val bearing = currentLoc.bearingTo(nextLoc)
        val distance = currentLoc.distanceTo(nextLoc)

        val count = distance / distanceBetweenInstruction
        var lastPoint = currentGeoPoint
        (0 until count.toInt()).forEach { i ->
            val distanceInMeters = distance.toDouble() / count.toInt()
            lastPoint = calculateDestinationPoint(lastPoint, distanceInMeters, bearing)
            points.add(lastPoint)
        }

        return points
    }

    /**
     * Maps speed to a distance in meters: 20, 27, 35, 45 or 55 as speed crosses 5, 10, 15 and 20.
     * For example, a speed of 12 falls in the under-15 band and returns 35.
     */
    fun getMetersBeforeLastDirectionFeedback(speed: Double): Int {
        return when {
            speed < 5 -> 20
            speed < 10 -> 27
            speed < 15 -> 35
            speed < 20 -> 45
            else -> 55
        }
    }

    /**
     * Spherical destination formula: the angular distance is meters divided by 6378137. Then lat2
     * = asin(sin lat1 cos δ + cos lat1 sin δ cos θ) and lon2 = lon1 + atan2(sin θ sin δ cos lat1,
     * cos δ − sin lat1 sin lat2).
     */
    private fun calculateDestinationPoint(
        initialPoint: GeoPoint,
        aDistanceInMeters: Double,
        aBearingInDegrees: Float
    ): GeoPoint {
        val earthRadius = 6378137
        val distanceByRadius = aDistanceInMeters / earthRadius
        // This is π/180 as a Float; multiplying it by the Double coordinates widens the result to
        // Double.
        val DEG2RAD = 0.017453292f

        // convert lat and lon from degree to radian
        val latRad: Double = DEG2RAD * initialPoint.latitude
        val lonRad: Double = DEG2RAD * initialPoint.longitude
        val aBearingInRadics: Float = DEG2RAD * aBearingInDegrees
        val destLatRad = kotlin.math.asin(
            (kotlin.math.sin(
                latRad
            ) * kotlin.math.cos(distanceByRadius)) +
                    (kotlin.math.cos(latRad) * kotlin.math.sin(distanceByRadius) * kotlin.math.cos(
                        aBearingInRadics.toDouble()
                    ))
        )
        val destLonRad = lonRad + kotlin.math.atan2(
            y = kotlin.math.sin(
                aBearingInRadics.toDouble()
            ) * kotlin.math.sin(distanceByRadius) * kotlin.math.cos(latRad),
            x = kotlin.math.cos(distanceByRadius) - kotlin.math.sin(
                latRad
            ) * kotlin.math.sin(destLatRad)
        )

        // Dividing by the same factor returns degrees; the longitude is not wrapped back into the
        // −180 to 180 range.
        return GeoPoint(destLatRad / DEG2RAD, destLonRad / DEG2RAD)
    }


}
