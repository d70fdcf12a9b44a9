/*
 * Parcelable departure record; every field is optional and defaults to null when omitted.
 */
package com.`is`.android.domain.trip.results

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize
import java.util.Date

@Parcelize
data class Schedule(
    val departureDateTime: Date? = null,
    val departureWait: Int? = null,
    val realTime: String? = null
) : Parcelable
