/*
 * DAO for recent lines; getAll returns every row, the largest addedAt first.
 */
package com.`is`.android.data.local.db.dao

import androidx.room.Dao
import androidx.room.Query
import com.`is`.android.data.local.db.entities.RecentScheduleLine

@Dao
abstract class RecentLineDao : BaseDao<RecentScheduleLine>() {

    @Query("SELECT * FROM RecentScheduleLine ORDER BY addedAt DESC")
    abstract fun getAll(): List<RecentScheduleLine>
}
