/*
 * Gson model of a single stop point that embeds the full StopArea it belongs to, along with its
 * codes, modes and accessibility strings.
 */
package com.`is`.android.data.proximity.model

import com.google.gson.annotations.SerializedName

/**
 * Only city and wheelchairBoarding are declared nullable here, while modes is non-null, unlike the
 * nullable modes on StopArea.
 */
data class StopPoint(
    @SerializedName("id") val id: String,
    @SerializedName("lat") val lat: Double,
    @SerializedName("lon") val lon: Double,
    @SerializedName("name") val name: String,
    @SerializedName("city") val city: String?,
    @SerializedName("modes") val modes: List<String>,
    @SerializedName("codes") val codes: List<Code>,
    @SerializedName("stopArea") val stopArea: StopArea,
    @SerializedName("audioInformation") val audioInformation: String,
    @SerializedName("visualInformation") val visualInformation: String,
    @SerializedName("wheelchairBoarding") val wheelchairBoarding: String?
)
