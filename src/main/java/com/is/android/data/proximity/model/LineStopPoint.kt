package com.`is`.android.data.proximity.model

import com.google.gson.annotations.SerializedName

/**
 * Gson model of a line serving a stop point, one entry of a clustered map marker.
 */
data class LineStopPoint(
    @SerializedName("line") val line: Line,
    @SerializedName("stopPoint") val stopPoint: StopPoint
)
