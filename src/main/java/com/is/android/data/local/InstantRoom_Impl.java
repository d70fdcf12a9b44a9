/*
 * Room database implementation holding three tables of recent schedule lines, stops and
 * localities. createOpenHelper sets up a RoomOpenHelper delegate that creates, drops and validates
 * those tables and forwards create and open events to registered callbacks. It then builds the
 * SQLite helper from the configuration's factory. The invalidation tracker watches the same three
 * tables, so the table lists in createAllTables, dropAllTables, validateMigration,
 * createInvalidationTracker and clearAllTables must change together. Each DAO is built on first
 * request and then reused.
 */
package com.is.android.data.local;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.is.android.data.local.db.dao.RecentLineDao;
import com.is.android.data.local.db.dao.RecentLineDao_Impl;
import com.is.android.data.local.db.dao.RecentLocalityDao;
import com.is.android.data.local.db.dao.RecentLocalityDao_Impl;
import com.is.android.data.local.db.dao.RecentStopDao;
import com.is.android.data.local.db.dao.RecentStopDao_Impl;

import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings({"unchecked", "deprecation"})
public final class InstantRoom_Impl extends InstantRoom {
  // DAO fields are filled lazily and are volatile, so a thread that skips the lock still sees a
  // fully built instance.
  private volatile RecentLineDao _recentLineDao;

  private volatile RecentStopDao _recentStopDao;

  private volatile RecentLocalityDao _recentLocalityDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Declares schema version 2. RoomOpenHelper compares the two hash strings passed below with
    // the one stored in room_master_table to detect a schema that doesn't match.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Columns declared NOT NULL here must match the notNull flags checked in
        // validateMigration, otherwise a migrated database fails validation.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `RecentScheduleLine` (`id` TEXT NOT NULL, `addedAt` INTEGER NOT NULL, `name` TEXT NOT NULL, `longName` TEXT NOT NULL, `colorUrl` TEXT NOT NULL, `textColorUrl` TEXT, `mode` TEXT, `subNetworkName` TEXT NOT NULL, `scheduleSearchMode` TEXT, `favoriteMode` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `RecentScheduleStop` (`id` TEXT NOT NULL, `addedAt` INTEGER NOT NULL, `name` TEXT NOT NULL, `city` TEXT, `modes` TEXT NOT NULL, `wheelchairBoarding` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `RecentScheduleLocality` (`id` TEXT NOT NULL, `addedAt` INTEGER NOT NULL, `name` TEXT NOT NULL, `lat` REAL NOT NULL, `lng` REAL NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Stores the schema hash in a single row with a fixed id so a later open can compare it.
        // The string must equal the first hash passed to RoomOpenHelper.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"58d74cf80c3e370cb0751d681f1c03ac\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the three data tables are dropped; room_master_table stays.
        _db.execSQL("DROP TABLE IF EXISTS `RecentScheduleLine`");
        _db.execSQL("DROP TABLE IF EXISTS `RecentScheduleStop`");
        _db.execSQL("DROP TABLE IF EXISTS `RecentScheduleLocality`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // Callbacks may be absent, hence the null check; each registered callback runs in list
        // order.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database is stored and change tracking is set up before callbacks run, so callbacks
        // see a ready database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Rebuilds the expected schema column by column and compares it with the live table. In
        // each Column the boolean is the NOT NULL flag and the last number is the primary-key
        // position: 1 for id, 0 for every other column. The map capacity of 10 matches the column
        // count.
        final HashMap<String, TableInfo.Column> _columnsRecentScheduleLine = new HashMap<String, TableInfo.Column>(10);
        _columnsRecentScheduleLine.put("id", new TableInfo.Column("id", "TEXT", true, 1));
        _columnsRecentScheduleLine.put("addedAt", new TableInfo.Column("addedAt", "INTEGER", true, 0));
        _columnsRecentScheduleLine.put("name", new TableInfo.Column("name", "TEXT", true, 0));
        _columnsRecentScheduleLine.put("longName", new TableInfo.Column("longName", "TEXT", true, 0));
        _columnsRecentScheduleLine.put("colorUrl", new TableInfo.Column("colorUrl", "TEXT", true, 0));
        _columnsRecentScheduleLine.put("textColorUrl", new TableInfo.Column("textColorUrl", "TEXT", false, 0));
        _columnsRecentScheduleLine.put("mode", new TableInfo.Column("mode", "TEXT", false, 0));
        _columnsRecentScheduleLine.put("subNetworkName", new TableInfo.Column("subNetworkName", "TEXT", true, 0));
        _columnsRecentScheduleLine.put("scheduleSearchMode", new TableInfo.Column("scheduleSearchMode", "TEXT", false, 0));
        _columnsRecentScheduleLine.put("favoriteMode", new TableInfo.Column("favoriteMode", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRecentScheduleLine = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRecentScheduleLine = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRecentScheduleLine = new TableInfo("RecentScheduleLine", _columnsRecentScheduleLine, _foreignKeysRecentScheduleLine, _indicesRecentScheduleLine);
        final TableInfo _existingRecentScheduleLine = TableInfo.read(_db, "RecentScheduleLine");
        // Any difference, such as a missing column or changed nullability, throws. This stops the
        // database from opening with a schema the DAOs don't expect.
        if (! _infoRecentScheduleLine.equals(_existingRecentScheduleLine)) {
          throw new IllegalStateException("Migration didn't properly handle RecentScheduleLine(com.is.android.data.local.db.entities.RecentScheduleLine).\n"
                  + " Expected:\n" + _infoRecentScheduleLine + "\n"
                  + " Found:\n" + _existingRecentScheduleLine);
        }
        // Same check for RecentScheduleStop's six columns, where city and wheelchairBoarding are
        // the only nullable ones.
        final HashMap<String, TableInfo.Column> _columnsRecentScheduleStop = new HashMap<String, TableInfo.Column>(6);
        _columnsRecentScheduleStop.put("id", new TableInfo.Column("id", "TEXT", true, 1));
        _columnsRecentScheduleStop.put("addedAt", new TableInfo.Column("addedAt", "INTEGER", true, 0));
        _columnsRecentScheduleStop.put("name", new TableInfo.Column("name", "TEXT", true, 0));
        _columnsRecentScheduleStop.put("city", new TableInfo.Column("city", "TEXT", false, 0));
        _columnsRecentScheduleStop.put("modes", new TableInfo.Column("modes", "TEXT", true, 0));
        _columnsRecentScheduleStop.put("wheelchairBoarding", new TableInfo.Column("wheelchairBoarding", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRecentScheduleStop = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRecentScheduleStop = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRecentScheduleStop = new TableInfo("RecentScheduleStop", _columnsRecentScheduleStop, _foreignKeysRecentScheduleStop, _indicesRecentScheduleStop);
        final TableInfo _existingRecentScheduleStop = TableInfo.read(_db, "RecentScheduleStop");
        if (! _infoRecentScheduleStop.equals(_existingRecentScheduleStop)) {
          throw new IllegalStateException("Migration didn't properly handle RecentScheduleStop(com.is.android.data.local.db.entities.RecentScheduleStop).\n"
                  + " Expected:\n" + _infoRecentScheduleStop + "\n"
                  + " Found:\n" + _existingRecentScheduleStop);
        }
        // Same check for RecentScheduleLocality's five columns, with lat and lng as non-null REAL.
        final HashMap<String, TableInfo.Column> _columnsRecentScheduleLocality = new HashMap<String, TableInfo.Column>(5);
        _columnsRecentScheduleLocality.put("id", new TableInfo.Column("id", "TEXT", true, 1));
        _columnsRecentScheduleLocality.put("addedAt", new TableInfo.Column("addedAt", "INTEGER", true, 0));
        _columnsRecentScheduleLocality.put("name", new TableInfo.Column("name", "TEXT", true, 0));
        _columnsRecentScheduleLocality.put("lat", new TableInfo.Column("lat", "REAL", true, 0));
        _columnsRecentScheduleLocality.put("lng", new TableInfo.Column("lng", "REAL", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRecentScheduleLocality = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRecentScheduleLocality = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRecentScheduleLocality = new TableInfo("RecentScheduleLocality", _columnsRecentScheduleLocality, _foreignKeysRecentScheduleLocality, _indicesRecentScheduleLocality);
        final TableInfo _existingRecentScheduleLocality = TableInfo.read(_db, "RecentScheduleLocality");
        if (! _infoRecentScheduleLocality.equals(_existingRecentScheduleLocality)) {
          throw new IllegalStateException("Migration didn't properly handle RecentScheduleLocality(com.is.android.data.local.db.entities.RecentScheduleLocality).\n"
                  + " Expected:\n" + _infoRecentScheduleLocality + "\n"
                  + " Found:\n" + _existingRecentScheduleLocality);
        }
      }
    }, "58d74cf80c3e370cb0751d681f1c03ac", "86120542b9d7bafbc57dd172f59c78cd");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The configuration's factory chooses the concrete SQLite helper; this method only supplies
    // the name and the callback.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Writes to these tables mark them invalid, so observers of queries over them are notified.
    return new InvalidationTracker(this, "RecentScheduleLine","RecentScheduleStop","RecentScheduleLocality");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, because the deletes and VACUUM block on disk.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The three deletes commit together or not at all.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `RecentScheduleLine`");
      _db.execSQL("DELETE FROM `RecentScheduleStop`");
      _db.execSQL("DELETE FROM `RecentScheduleLocality`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full WAL checkpoint moves written pages into the main file.
      // VACUUM then reclaims space, but only outside any enclosing transaction, because SQLite
      // refuses VACUUM inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public RecentLineDao getRecentLineDao() {
    // Double-checked locking: the unlocked read serves the common case, and the second check under
    // the lock keeps two threads from each building a DAO.
    if (_recentLineDao != null) {
      return _recentLineDao;
    } else {
      synchronized(this) {
        if(_recentLineDao == null) {
          _recentLineDao = new RecentLineDao_Impl(this);
        }
        return _recentLineDao;
      }
    }
  }

  @Override
  public RecentStopDao getRecentStopDao() {
    // Same lazy, locked construction for the stop DAO.
    if (_recentStopDao != null) {
      return _recentStopDao;
    } else {
      synchronized(this) {
        if(_recentStopDao == null) {
          _recentStopDao = new RecentStopDao_Impl(this);
        }
        return _recentStopDao;
      }
    }
  }

  @Override
  public RecentLocalityDao getRecentLocalityDao() {
    // Same lazy, locked construction for the locality DAO.
    if (_recentLocalityDao != null) {
      return _recentLocalityDao;
    } else {
      synchronized(this) {
        if(_recentLocalityDao == null) {
          _recentLocalityDao = new RecentLocalityDao_Impl(this);
        }
        return _recentLocalityDao;
      }
    }
  }
}
