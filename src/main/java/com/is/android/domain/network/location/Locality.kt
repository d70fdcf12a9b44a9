/*
 * Parcelable locality with an optional database id, id, name and coordinates, all defaulting to
 * null.
 */
package com.`is`.android.domain.network.location

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Locality(
    val idDatabase: String? = null,
    val id: String? = null,
    val name: String? = null,
    val lat: Double? = null,
    val lng: Double? = null
) : Parcelable
