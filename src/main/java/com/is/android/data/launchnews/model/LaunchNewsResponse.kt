/*
 * Gson model of the launch news payload, plus a mapper into LaunchNews.
 */
package com.`is`.android.data.launchnews.model

import com.google.gson.annotations.SerializedName

data class LaunchNewsResponse(
    @SerializedName("timestamp") val timestamp: String,
    @SerializedName("launchNews") val launchNews: List<NewsResponse>
)

fun NewsResponse.toLaunchNews() : LaunchNews{
    /**
     * A null moreInfoLink still yields Url(null), so the result's moreInfoLink is never null.
     */
    return LaunchNews(
        id, title, startDate, endDate, link, picture, displayTime, viewed, Url(moreInfoLink?.url)
    )
}
