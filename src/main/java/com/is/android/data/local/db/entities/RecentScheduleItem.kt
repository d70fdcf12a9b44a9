/*
 * Shared shape of the recent entities: key, millisecond timestamp, display name.
 */
package com.`is`.android.data.local.db.entities

interface RecentScheduleItem {

    val id: String?
    val addedAt: Long
    val name: String
}
