/*
 * Parcelable wrapper holding a single accessory name, required and immutable.
 */
package com.`is`.android.domain.trip

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class TodAccessory(
    val name: String
) : Parcelable
