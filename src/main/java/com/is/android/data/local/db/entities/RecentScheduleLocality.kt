/*
 * Room entity for a recent locality keyed by id. Missing id and name become "", and missing
 * coordinates become 0.0.
 */
package com.`is`.android.data.local.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.`is`.android.domain.network.location.Locality

@Entity
data class RecentScheduleLocality(
    @PrimaryKey override val id: String,
    override val addedAt: Long,
    override val name: String,
    val lat: Double,
    val lng: Double
): RecentScheduleItem {

    constructor(locality: Locality): this(
        locality.id ?: "",
        System.currentTimeMillis(),
        locality.name ?: "",
        locality.lat ?: 0.0,
        locality.lng ?: 0.0
    )

    fun toLocality(): Locality {
        // The first Locality argument is not stored here, so it is passed as "".
        return Locality("", id, name, lat, lng)
    }
}
