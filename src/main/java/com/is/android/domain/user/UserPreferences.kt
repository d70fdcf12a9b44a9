/*
 * Bundles four mutable preference fields, each with a default, into a Parcelable data class whose
 * parceling code Parcelize generates.
 */
package com.`is`.android.domain.user

import android.annotation.SuppressLint
import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@SuppressLint("ParcelCreator")
@Parcelize
data class UserPreferences(
    var acceptSmokers: Boolean = false,
    var loyaltyProgramEnabled: Boolean = false,
    var rideSharing: RideSharing = RideSharing(),
    var tripPlanner: TripPlanner? = null
) : Parcelable
