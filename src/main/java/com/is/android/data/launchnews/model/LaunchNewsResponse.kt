package com.`is`.android.data.launchnews.model

import com.google.gson.annotations.SerializedName

/**
 * Gson payload: a timestamp plus the news items, each mapped with toLaunchNews.
 */
data class LaunchNewsResponse(
    @SerializedName("timestamp") val timestamp: String,
    @SerializedName("launchNews") val launchNews: List<NewsResponse>
)
