package com.`is`.android.data.proximity.model

import com.google.gson.annotations.SerializedName

/**
 * Gson model of a line's accessibility: one availability value (NO_INFO, AVAILABLE,
 * NOT_AVAILABLE, AVAILABLE_W_RAMP) per kind of aid.
 */
data class MobilityFacilities(
    @SerializedName("wheelchairs")
    val wheelchairs: String?,
    @SerializedName("audio")
    val audio: String?,
    @SerializedName("visual")
    val visual: String?
)
