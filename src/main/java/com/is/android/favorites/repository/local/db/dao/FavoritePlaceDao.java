/*
 * Declares the queries on the `places` table for FavoritePlace rows: per-user and per-id LiveData
 * fetches, deletes and position shifts, on top of BaseDao's insert and update operations.
 * fetchAllForUser sorts by the `order` column, so the shift queries below directly change the
 * order that observers see.
 */
package com.is.android.favorites.repository.local.db.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Query;

import com.is.android.favorites.repository.local.db.entity.FavoritePlace;

import java.util.List;

@Dao
public abstract class FavoritePlaceDao extends BaseDao<FavoritePlace> {

    // Fetch
    @Query("SELECT * FROM places WHERE username = :username ORDER BY `order`")
    public abstract LiveData<List<FavoritePlace>> fetchAllForUser(String username);

    @Query("SELECT * FROM places WHERE favoriteId = :id")
    public abstract LiveData<FavoritePlace> fetchById(String id);

    // Specific Delete
    @Override
    @Query("DELETE FROM places")
    public abstract int deleteAll();

    @Query("DELETE FROM places WHERE favoriteId = :id")
    public abstract void deleteById(String id);

    /**
     * Moving an item from 5 to 2 increments the rows at 2, 3 and 4; the moved row is excluded by
     * id and keeps its old order here.
     */
    @Query("UPDATE places SET `order` = `order` + 1 WHERE `order` >= :newPosition AND `order` < :oldPosition AND favoriteId != :id ")
    public abstract int updateOrder(String id, int oldPosition, int newPosition);

    /**
     * Moving an item from 2 to 5 decrements the rows at 3, 4 and 5, leaving position 5 free for
     * the moved row.
     */
    @Query("UPDATE places SET `order` = `order` - 1 WHERE `order` <= :newPosition AND `order` > :oldPosition AND favoriteId != :id ")
    public abstract int updateReverseOrder(String id, int oldPosition, int newPosition);

}
