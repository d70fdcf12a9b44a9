/*
 * Gson model of one news entry, with JSON keys fixed by SerializedName; toLaunchNews copies each
 * field across.
 */
package com.`is`.android.data.launchnews.model

import com.google.gson.annotations.SerializedName

/**
 * Gson may build this without calling the constructor, so the defaults reliably apply only to
 * Kotlin callers.
 */
data class NewsResponse(
    @SerializedName("id") val id: String,
    @SerializedName("title") val title: String,
    @SerializedName("startDate") val startDate: String,
    @SerializedName("endDate") val endDate: String,
    @SerializedName("link") val link: String? = null,
    @SerializedName("picture") val picture: String,
    @SerializedName("displayTime") val displayTime: Int,
    @SerializedName("viewed") val viewed: Int? = 0,
    @SerializedName("moreInfoLink") val moreInfoLink: UrlResponse? = null

)
