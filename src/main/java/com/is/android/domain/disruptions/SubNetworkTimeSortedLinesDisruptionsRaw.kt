/*
 * A Parcelable sub-network record that pairs its id and name with its time-sorted disruption state
 * and its lines. Every field has a default, so it can be built with no arguments.
 */
package com.`is`.android.domain.disruptions

import android.os.Parcelable

import com.`is`.android.domain.network.location.line.Line

import kotlinx.android.parcel.Parcelize

@Parcelize
data class SubNetworkTimeSortedLinesDisruptionsRaw(
        val id: String = "",
        val name: String = "",
        val disruptions: SubNetworkInnerTimeSortedDisruptionsState = SubNetworkInnerTimeSortedDisruptionsState(),
        val lines: List<Line> = listOf()

) : Parcelable
