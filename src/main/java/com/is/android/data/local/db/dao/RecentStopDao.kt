/*
 * DAO for recent stops; getAll returns every row, the largest addedAt first.
 */
package com.`is`.android.data.local.db.dao

import androidx.room.Dao
import androidx.room.Query
import com.`is`.android.data.local.db.entities.RecentScheduleStop

@Dao
abstract class RecentStopDao : BaseDao<RecentScheduleStop>() {

    @Query("SELECT * FROM RecentScheduleStop ORDER BY addedAt DESC")
    abstract fun getAll(): List<RecentScheduleStop>
}
