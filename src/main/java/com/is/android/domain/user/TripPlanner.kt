/*
 * Parcelable set of trip planning preferences whose defaults are normal bike and walk speeds, no
 * excluded modes and accessibility off.
 */
package com.`is`.android.domain.user

import android.os.Parcelable
import com.calberio.data.transport.Modes
import kotlinx.android.parcel.Parcelize

@Parcelize
data class TripPlanner(
    val bikeProfile: Profile = Profile.NORMAL,
    val walkProfile: Profile = Profile.NORMAL,
    val excludedModes: List<Modes> = emptyList(),
    val showAccessibility: Boolean = false,
    val wheelchairAccessible: Boolean = false,
) : Parcelable
