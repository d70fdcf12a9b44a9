/*
 * Shared insert, update and delete operations for a Room entity type T, all of which replace a
 * conflicting row. updateData swaps the whole table contents for a new list by calling deleteAll
 * and then insertAll; each concrete DAO overrides deleteAll with a DELETE on its own table.
 */
package com.is.android.favorites.repository.local.db.dao;

import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Transaction;
import androidx.room.Update;

import java.util.List;

public abstract class BaseDao<T> {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract long insert(T item);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insertAll(List<T> items);

    @Delete
    public abstract void delete(T item);

    @Update(onConflict = OnConflictStrategy.REPLACE)
    public abstract void update(T item);

    @Update(onConflict = OnConflictStrategy.REPLACE)
    public abstract void updateAll(List<T> items);

    @Query("SELECT 0")
    abstract int deleteAll();

    @Transaction
    public void updateData(List<T> items) {
        // The delete must come first or it would wipe the new rows, and @Transaction makes both
        // steps commit or fail together.
        deleteAll();
        insertAll(items);
    }
}
