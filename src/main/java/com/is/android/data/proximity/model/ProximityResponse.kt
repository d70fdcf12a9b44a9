/*
 * Gson wrapper that reads the list of proximity entries from the proximities key.
 */
package com.`is`.android.data.proximity.model

import com.google.gson.annotations.SerializedName

data class ProximityResponse(
    @SerializedName("proximities") val proximities: List<Proximity>
)
