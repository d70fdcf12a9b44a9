/*
 * Holds one launch news item in app form, built from a NewsResponse by toLaunchNews.
 */
package com.`is`.android.data.launchnews.model

data class LaunchNews(
    val id: String,
    val title: String,
    val startDate: String,
    val endDate: String,
    val link: String? = null,
    val picture: String,
    val displayTime: Int,
    val viewed: Int? = 0,
    val moreInfoLink: Url? = null
)
