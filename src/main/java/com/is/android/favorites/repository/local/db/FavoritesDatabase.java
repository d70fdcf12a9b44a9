/*
 * Declares the Room database that stores favorite schedules, places, lines and searches, each
 * entity in its own table. It exposes one DAO per entity through abstract methods that Room
 * implements.
 */
package com.is.android.favorites.repository.local.db;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import com.is.android.favorites.repository.local.db.dao.FavoriteLineDao;
import com.is.android.favorites.repository.local.db.dao.FavoritePlaceDao;
import com.is.android.favorites.repository.local.db.dao.FavoriteScheduleDao;
import com.is.android.favorites.repository.local.db.dao.FavoriteSearchDao;
import com.is.android.favorites.repository.local.db.entity.FavoriteLine;
import com.is.android.favorites.repository.local.db.entity.FavoritePlace;
import com.is.android.favorites.repository.local.db.entity.FavoriteSchedule;
import com.is.android.favorites.repository.local.db.entity.FavoriteSearch;

/**
 * Room compares this version with the one stored on the device. Changing an entity's schema needs
 * a higher version and a migration, or Room refuses to open the file.
 */
@Database(
        entities = {
                FavoriteSchedule.class,
                FavoritePlace.class,
                FavoriteLine.class,
                FavoriteSearch.class
        },
        version = 2
)
public abstract class FavoritesDatabase extends RoomDatabase {
    // File name under which the database is created on the device.
    public static final String DATABASE_NAME = "favorites_local.db";

    public abstract FavoriteScheduleDao favoriteScheduleDao();
    public abstract FavoritePlaceDao favoritePlaceDao();
    public abstract FavoriteLineDao favoriteLineDao();
    // Returns the DAO for FavoriteSearch, which reads and writes the searches table.
    public abstract FavoriteSearchDao favoriteJourneyDao();
}
