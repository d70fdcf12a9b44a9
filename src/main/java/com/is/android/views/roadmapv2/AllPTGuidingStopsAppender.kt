package com.`is`.android.views.roadmapv2

import com.`is`.android.domain.network.location.stop.Stop

/**
 * If the last stop of [stopList] is at the same coordinates (LatLon) as the given stop,
 * the given stop replaces it and the replaced one is added to [skippedStopList],
 * otherwise the given stop is appended to [stopList].
 */
internal class AllPTGuidingStopsAppender(
    private val stopList: MutableList<Stop>,
    private val skippedStopList: MutableList<Stop>
) : (Stop) -> Unit {
    override fun invoke(stop: Stop) {
        val last = stopList.getOrNull(stopList.lastIndex)
        // With an empty list last is null, so the null comparisons alone could match a stop with
        // null coordinates; the explicit null check prevents that.
        val lastIsAtSameLatLon = last?.lat == stop.lat && last?.lon == stop.lon
        // Only the last stop is compared, so equal coordinates that are not adjacent stay
        // duplicated.
        if (last != null && lastIsAtSameLatLon) {
            stopList[stopList.lastIndex] = stop
            skippedStopList.add(last)
        } else stopList.add(stop)
    }
}
