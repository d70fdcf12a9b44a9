/*
 * Declares the queries on the `lines` table for FavoriteLine rows: per-user and per-id LiveData
 * fetches, deletes and two position-shifting updates, on top of the inherited insert and update
 * operations. deleteAll is overridden with a real table delete, so BaseDao.updateData empties
 * `lines` before inserting.
 */
package com.is.android.favorites.repository.local.db.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Query;

import com.is.android.favorites.repository.local.db.entity.FavoriteLine;

import java.util.List;

@Dao
public abstract class FavoriteLineDao extends BaseDao<FavoriteLine> {

    // Fetch
    @Query("SELECT * FROM lines WHERE username = :username")
    public abstract LiveData<List<FavoriteLine>> fetchAllForUser(String username);

    @Query("SELECT * FROM lines WHERE favoriteId = :id")
    public abstract LiveData<FavoriteLine> fetchById(String id);

    // Specific Delete
    @Override
    @Query("DELETE FROM lines")
    public abstract int deleteAll();

    @Query("DELETE FROM lines WHERE favoriteId = :id")
    public abstract void deleteById(String id);

    /**
     * Shifts rows in [newPosition, oldPosition) up by one when an item moves toward the front, and
     * updateReverseOrder handles the opposite direction.
     */
    @Query("UPDATE lines SET `order` = `order` + 1 WHERE `order` >= :newPosition AND `order` < :oldPosition AND favoriteId != :id ")
    public abstract int updateOrder(String id, int oldPosition, int newPosition);

    @Query("UPDATE lines SET `order` = `order` - 1 WHERE `order` <= :newPosition AND `order` > :oldPosition AND favoriteId != :id ")
    public abstract int updateReverseOrder(String id, int oldPosition, int newPosition);

}
