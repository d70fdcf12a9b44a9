/*
 * Holds a type/value pair parsed by Gson and used in Line.codes.
 */
package com.`is`.android.data.proximity.model

import com.google.gson.annotations.SerializedName

data class Code(@SerializedName("type") val type: String,
                @SerializedName("value") val value: String)
