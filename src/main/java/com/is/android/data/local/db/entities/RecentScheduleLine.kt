/*
 * Room entity for a recent line keyed by line id, converting from and back to the domain Line.
 */
package com.`is`.android.data.local.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.`is`.android.domain.network.location.line.Line

@Entity
data class RecentScheduleLine(
    @PrimaryKey override val id: String,
    override val addedAt: Long,
    override val name: String,
    val longName: String,
    val colorUrl: String,
    val textColorUrl: String?,
    val mode: String?,
    val subNetworkName: String,
    val scheduleSearchMode: String?,
    val favoriteMode: String?,
) : RecentScheduleItem {

    /**
     * Stamps addedAt with the current time, fills a missing long name with "" and missing colours
     * with "FFFFFF", and keeps only the first favourite mode, null when the list is null or empty.
     */
    constructor(line: Line): this(
        line.id,
        System.currentTimeMillis(),
        line.sname,
        line.lname ?: "",
        line.coloururl ?: "FFFFFF",
        line.textcoloururl ?: "FFFFFF",
        line.mode,
        line.subnetworkname,
        line.schedulesearchmode,
        line.favoriteModes?.getOrNull(0))

    /**
     * addedAt has no place on Line and is not carried over.
     */
    fun toLine(): Line {
        return Line().apply {
            id = this@RecentScheduleLine.id
            sname = name
            lname = longName
            coloururl = colorUrl
            textcoloururl = textColorUrl
            mode = this@RecentScheduleLine.mode
            subnetworkname = subNetworkName
            schedulesearchmode = scheduleSearchMode
            // Always a one-element list, holding null when no mode was stored.
            favoriteModes = listOf(favoriteMode)
        }
    }
}
