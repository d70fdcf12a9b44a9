/*
 * Parcelable holder pairing an optional display string with a count, both marked for Gson
 * exposure.
 */
package com.`is`.android.domain.schedules.timesheet

import android.os.Parcelable
import com.google.gson.annotations.Expose
import kotlinx.android.parcel.Parcelize

@Parcelize
data class DestinationDisplay(@Expose var display: String? = null, @Expose var count: Int = 0) : Parcelable
