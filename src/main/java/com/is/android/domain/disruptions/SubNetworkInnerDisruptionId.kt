/*
 * A Parcelable wrapper around one disruption id, which defaults to an empty string.
 */
package com.`is`.android.domain.disruptions

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class SubNetworkInnerDisruptionId(
        val id: String = ""
) : Parcelable
