/*
 * Declares the Room queries for the `schedules` table, with shared writes inherited from BaseDao.
 * The reorder queries shift the `order` of neighbouring rows exactly as the places DAO does.
 */
package com.is.android.favorites.repository.local.db.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Query;

import com.is.android.favorites.repository.local.db.entity.FavoriteSchedule;

import java.util.List;

@Dao
public abstract class FavoriteScheduleDao extends BaseDao<FavoriteSchedule> {
    @Query("SELECT * FROM schedules WHERE username = :username")
    public abstract LiveData<List<FavoriteSchedule>> fetchAllForUser(String username);

    @Query("SELECT * FROM schedules WHERE favoriteId = :id")
    public abstract LiveData<FavoriteSchedule> fetchById(String id);
    @Query("DELETE FROM schedules WHERE favoriteId = :id")
    public abstract void deleteById(String id);

    @Override
    @Query("DELETE FROM schedules")
    public abstract int deleteAll();

    /**
     * Moving an item up from 5 to 2 shifts orders 2, 3, 4 to 3, 4, 5.
     */
    @Query("UPDATE schedules SET `order` = `order` + 1 WHERE `order` >= :newPosition AND `order` < :oldPosition AND favoriteId != :id " )
    public abstract int updateOrder(String id, int oldPosition, int newPosition);

    /**
     * Moving an item down from 2 to 5 shifts orders 3, 4, 5 to 2, 3, 4.
     */
    @Query("UPDATE schedules SET `order` = `order` - 1 WHERE `order` <= :newPosition AND `order` > :oldPosition AND favoriteId != :id " )
    public abstract int updateReverseOrder(String id, int oldPosition, int newPosition);
}
