/*
 * DAO for recent localities; getAll returns every stored row, the largest addedAt first.
 */
package com.`is`.android.data.local.db.dao

import androidx.room.Dao
import androidx.room.Query
import com.`is`.android.data.local.db.entities.RecentScheduleLocality

@Dao
abstract class RecentLocalityDao : BaseDao<RecentScheduleLocality>() {

    @Query("SELECT * FROM RecentScheduleLocality ORDER BY addedAt DESC")
    abstract fun getAll(): List<RecentScheduleLocality>
}
