/*
 * Generic Room DAO base: each subclass binds T to one entity, and Room generates the insert,
 * update and delete SQL for that table.
 */
package com.`is`.android.data.local.db.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Update

@Dao
abstract class BaseDao<T> {

    /**
     * With REPLACE, inserting an entity whose primary key already exists overwrites the stored row
     * instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insert(entity: T)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertAll(entities: List<T>)

    @Update(onConflict = OnConflictStrategy.REPLACE)
    abstract fun update(entity: T)

    @Update(onConflict = OnConflictStrategy.REPLACE)
    abstract fun updateAll(entities: List<T>)

    @Delete
    abstract fun delete(entity: T)

    @Delete
    abstract fun deleteAll(entity: List<T>)
}
