/*
 * Room database holding three tables of recent schedule items (lines, stops and localities),
 * handed out as one lazily built instance per process. Callers get it through getInstance and then
 * reach the tables through the three DAO properties. Opening a version 1 file runs MIGRATION_1_2
 * before any DAO is used.
 */
package com.`is`.android.data.local

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.`is`.android.data.local.db.converters.BasicsConverters
import com.`is`.android.data.local.db.dao.RecentLineDao
import com.`is`.android.data.local.db.dao.RecentLocalityDao
import com.`is`.android.data.local.db.dao.RecentStopDao
import com.`is`.android.data.local.db.entities.RecentScheduleLine
import com.`is`.android.data.local.db.entities.RecentScheduleLocality
import com.`is`.android.data.local.db.entities.RecentScheduleStop

@Database(entities = [RecentScheduleLine::class, RecentScheduleStop::class,
    RecentScheduleLocality::class], version = 2, exportSchema = false)
@TypeConverters(BasicsConverters::class)
abstract class InstantRoom : RoomDatabase() {

    companion object {
        private const val DATABASE_NAME = "instant_room.db"

        @Volatile
        private var instance: InstantRoom? = null

        fun getInstance(context: Context): InstantRoom {
            // Double-checked locking: the unlocked read skips the lock once the database exists,
            // and the second read inside the lock stops two racing threads from each building a
            // database; @Volatile makes the assignment visible to other threads.
            instance ?: synchronized(this) {
                instance ?: buildDatabase(context).also { instance = it }
            }
            return instance!!
        }

        private fun buildDatabase(context: Context): InstantRoom {
            return Room
                .databaseBuilder(context, InstantRoom::class.java, DATABASE_NAME)
                .addMigrations(MIGRATION_1_2)
                .build()
        }

        /**
         * Adds a nullable TEXT column, so existing rows read back with favoriteMode null; Room
         * would refuse to open a version 1 file if this migration were not registered.
         */
        private val MIGRATION_1_2: Migration = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE RecentScheduleLine " +
                        " ADD COLUMN favoriteMode TEXT")
            }
        }
    }

    abstract val recentLineDao: RecentLineDao
    abstract val recentStopDao: RecentStopDao
    abstract val recentLocalityDao: RecentLocalityDao
}
