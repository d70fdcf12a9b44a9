package com.`is`.android.domain

import android.os.Parcelable

import com.`is`.android.domain.disruptions.LinesDisruption
import com.`is`.android.domain.disruptions.SubNetworkTimeSortedLinesDisruptionsRaw
import com.`is`.android.domain.disruptions.TimeSortedLinesDisruptions

import kotlinx.android.parcel.Parcelize

@Parcelize
class SubNetworksLinesDisruptionsRawResponse(
    val disruptions: List<LinesDisruption> = emptyList(),
    val subnetworks: List<SubNetworkTimeSortedLinesDisruptionsRaw> = emptyList()
) : Parcelable {

    /**
     * Counts subnetworks, not disruptions: a subnetwork with three active disruptions adds one.
     */
    fun getSubNetworksWithDisruptionCount(current: Boolean): Int {
        return getSubNetworksWithDisruption(current).count()
    }

    /**
     * A subnetwork qualifies only if one of its referenced ids matches a disruption whose level is
     * non-empty and not "NONE".
     */
    fun getSubNetworksWithDisruption(current: Boolean): List<SubNetworkTimeSortedLinesDisruptionsRaw> {
        return subnetworks.filter { sub ->
            (if (current) sub.disruptions.currents else sub.disruptions.futures).any { id ->
                disruptions.any { subD ->
                    subD.id == id.id
                            && subD.level.isNotEmpty() && subD.level != "NONE" // ignore disruption if id matches but not active
                }
            }
        }
    }


    /**
     * Returns the first subnetwork with that id, or null when none matches.
     */
    fun getSubNetwork(subNetworkId: String): SubNetworkTimeSortedLinesDisruptionsRaw? {
        subnetworks.forEach { sub ->
            if (sub.id == subNetworkId) {
                return sub
            }
        }
        return null
    }

    /**
     * Unlike the filter above, this ignores level, so "NONE" disruptions are included; an id
     * matching several disruptions adds each of them.
     */
    fun getTimeSortedDisruptionsForSubNetwork(subNetwork: SubNetworkTimeSortedLinesDisruptionsRaw): TimeSortedLinesDisruptions? {
        val result = TimeSortedLinesDisruptions()
        result.currentDisruptions = ArrayList()
        subNetwork.disruptions.currents.forEach { ids ->
            result.currentDisruptions.addAll(disruptions.filter { ids.id == it.id })
        }
        result.futureDisruptions = ArrayList()
        subNetwork.disruptions.futures.forEach { ids ->
            result.futureDisruptions.addAll(disruptions.filter { ids.id == it.id })
        }
        return result
    }
}
