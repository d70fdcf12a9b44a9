@file:JvmName("LaunchNewsResponseKt")

package com.`is`.android.data.launchnews.model

/**
 * The result's moreInfoLink is never null: a missing link becomes Url(null), so callers must check
 * url.
 */
fun NewsResponse.toLaunchNews() : LaunchNews{
    return LaunchNews(
        id, title, startDate, endDate, link, picture, displayTime, viewed, Url(moreInfoLink?.url)
    )
}
