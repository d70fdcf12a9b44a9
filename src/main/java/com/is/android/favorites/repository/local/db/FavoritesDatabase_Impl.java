/*
 * Implements FavoritesDatabase for Room. createOpenHelper wires a delegate that creates or drops
 * the four tables, runs registered callbacks on create and open, and checks the schema after a
 * migration. The invalidation tracker watches the same four tables, and clearAllTables empties
 * them in one transaction. Each DAO getter builds its DAO at most once and shares that instance
 * through a volatile field.
 */
package com.is.android.favorites.repository.local.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.is.android.favorites.repository.local.db.dao.FavoriteLineDao;
import com.is.android.favorites.repository.local.db.dao.FavoriteLineDao_Impl;
import com.is.android.favorites.repository.local.db.dao.FavoritePlaceDao;
import com.is.android.favorites.repository.local.db.dao.FavoritePlaceDao_Impl;
import com.is.android.favorites.repository.local.db.dao.FavoriteScheduleDao;
import com.is.android.favorites.repository.local.db.dao.FavoriteScheduleDao_Impl;
import com.is.android.favorites.repository.local.db.dao.FavoriteSearchDao;
import com.is.android.favorites.repository.local.db.dao.FavoriteSearchDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings({"unchecked", "deprecation"})
public final class FavoritesDatabase_Impl extends FavoritesDatabase {
  // Volatile so the unlocked null check in a getter sees either null or a fully built DAO, never a
  // partly built one.
  private volatile FavoriteScheduleDao _favoriteScheduleDao;

  private volatile FavoriteSearchDao _favoriteSearchDao;

  private volatile FavoriteLineDao _favoriteLineDao;

  private volatile FavoritePlaceDao _favoritePlaceDao;

  // Room calls this while building the database. Only the helper is made here; the callbacks below
  // run when the file is first opened.
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 2 passed here must match version = 2 on FavoritesDatabase. The first hash string passed
    // after the delegate must equal the one written into room_master_table, or Room throws on
    // open.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // favoriteId is the primary key, so two schedules can't share one. The column `order` is
        // quoted because ORDER is an SQL keyword, and like localId it can't be null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `schedules` (`favoriteType` TEXT, `favoriteId` TEXT NOT NULL, `localId` TEXT NOT NULL, `username` TEXT, `label` TEXT, `order` INTEGER NOT NULL, `data` TEXT, PRIMARY KEY(`favoriteId`))");
        // Unlike the table, the index is created without IF NOT EXISTS. That works because this
        // runs only on a new file or after dropAllTables, and dropping a table also drops its
        // indexes.
        _db.execSQL("CREATE  INDEX `index_schedules_username` ON `schedules` (`username`)");
        // Same layout as schedules, plus nullable type and picto columns in place of favoriteType.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `places` (`type` TEXT, `picto` TEXT, `favoriteId` TEXT NOT NULL, `localId` TEXT NOT NULL, `username` TEXT, `label` TEXT, `order` INTEGER NOT NULL, `data` TEXT, PRIMARY KEY(`favoriteId`))");
        _db.execSQL("CREATE  INDEX `index_places_username` ON `places` (`username`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `lines` (`favoriteId` TEXT NOT NULL, `localId` TEXT NOT NULL, `username` TEXT, `label` TEXT, `order` INTEGER NOT NULL, `data` TEXT, PRIMARY KEY(`favoriteId`))");
        _db.execSQL("CREATE  INDEX `index_lines_username` ON `lines` (`username`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `searches` (`favoriteId` TEXT NOT NULL, `localId` TEXT NOT NULL, `username` TEXT, `label` TEXT, `order` INTEGER NOT NULL, `data` TEXT, PRIMARY KEY(`favoriteId`))");
        // Unique, so two searches with different favoriteId values still can't share a localId;
        // such an insert fails or follows the DAO's conflict rule.
        _db.execSQL("CREATE UNIQUE INDEX `index_searches_localId` ON `searches` (`localId`)");
        _db.execSQL("CREATE  INDEX `index_searches_username` ON `searches` (`username`)");
        // Room's bookkeeping table for the schema identity hash.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on a fixed id keeps a single row, so rerunning this overwrites the
        // hash rather than adding to it.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"4790c0d801efae955e90f35837696a48\")");
      }

      // Drops only the four entity tables and leaves room_master_table, so Room can recreate the
      // schema with createAllTables after a destructive migration.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `schedules`");
        _db.execSQL("DROP TABLE IF EXISTS `places`");
        _db.execSQL("DROP TABLE IF EXISTS `lines`");
        _db.execSQL("DROP TABLE IF EXISTS `searches`");
      }

      // Forwards to callbacks added on the builder; mCallbacks is null when none were added.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // mDatabase and the invalidation tracker are set up before the user callbacks run, so a
      // callback that queries or writes sees a working database.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Runs after a migration. For each table it rebuilds the expected shape and compares it with
      // what TableInfo.read finds in the file; any difference in columns, keys or indexes throws
      // IllegalStateException with both descriptions.
      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsSchedules = new HashMap<String, TableInfo.Column>(7);
        _columnsSchedules.put("favoriteType", new TableInfo.Column("favoriteType", "TEXT", false, 0));
        // The arguments are name, type, NOT NULL flag and position in the primary key. Here 1
        // marks favoriteId as the first and only key column, and 0 elsewhere means not part of the
        // key.
        _columnsSchedules.put("favoriteId", new TableInfo.Column("favoriteId", "TEXT", true, 1));
        _columnsSchedules.put("localId", new TableInfo.Column("localId", "TEXT", true, 0));
        _columnsSchedules.put("username", new TableInfo.Column("username", "TEXT", false, 0));
        _columnsSchedules.put("label", new TableInfo.Column("label", "TEXT", false, 0));
        _columnsSchedules.put("order", new TableInfo.Column("order", "INTEGER", true, 0));
        _columnsSchedules.put("data", new TableInfo.Column("data", "TEXT", false, 0));
        // Empty because no table declares foreign keys, and the comparison also checks that none
        // exist in the file.
        final HashSet<TableInfo.ForeignKey> _foreignKeysSchedules = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSchedules = new HashSet<TableInfo.Index>(1);
        _indicesSchedules.add(new TableInfo.Index("index_schedules_username", false, Arrays.asList("username")));
        final TableInfo _infoSchedules = new TableInfo("schedules", _columnsSchedules, _foreignKeysSchedules, _indicesSchedules);
        final TableInfo _existingSchedules = TableInfo.read(_db, "schedules");
        // A failure here aborts opening, so a migration that leaves even one column's type or
        // nullability different stops the app at startup rather than later.
        if (! _infoSchedules.equals(_existingSchedules)) {
          throw new IllegalStateException("Migration didn't properly handle schedules(com.is.android.favorites.repository.local.db.entity.FavoriteSchedule).\n"
                  + " Expected:\n" + _infoSchedules + "\n"
                  + " Found:\n" + _existingSchedules);
        }
        final HashMap<String, TableInfo.Column> _columnsPlaces = new HashMap<String, TableInfo.Column>(8);
        _columnsPlaces.put("type", new TableInfo.Column("type", "TEXT", false, 0));
        _columnsPlaces.put("picto", new TableInfo.Column("picto", "TEXT", false, 0));
        _columnsPlaces.put("favoriteId", new TableInfo.Column("favoriteId", "TEXT", true, 1));
        _columnsPlaces.put("localId", new TableInfo.Column("localId", "TEXT", true, 0));
        _columnsPlaces.put("username", new TableInfo.Column("username", "TEXT", false, 0));
        _columnsPlaces.put("label", new TableInfo.Column("label", "TEXT", false, 0));
        _columnsPlaces.put("order", new TableInfo.Column("order", "INTEGER", true, 0));
        _columnsPlaces.put("data", new TableInfo.Column("data", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPlaces = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPlaces = new HashSet<TableInfo.Index>(1);
        _indicesPlaces.add(new TableInfo.Index("index_places_username", false, Arrays.asList("username")));
        final TableInfo _infoPlaces = new TableInfo("places", _columnsPlaces, _foreignKeysPlaces, _indicesPlaces);
        final TableInfo _existingPlaces = TableInfo.read(_db, "places");
        if (! _infoPlaces.equals(_existingPlaces)) {
          throw new IllegalStateException("Migration didn't properly handle places(com.is.android.favorites.repository.local.db.entity.FavoritePlace).\n"
                  + " Expected:\n" + _infoPlaces + "\n"
                  + " Found:\n" + _existingPlaces);
        }
        final HashMap<String, TableInfo.Column> _columnsLines = new HashMap<String, TableInfo.Column>(6);
        _columnsLines.put("favoriteId", new TableInfo.Column("favoriteId", "TEXT", true, 1));
        _columnsLines.put("localId", new TableInfo.Column("localId", "TEXT", true, 0));
        _columnsLines.put("username", new TableInfo.Column("username", "TEXT", false, 0));
        _columnsLines.put("label", new TableInfo.Column("label", "TEXT", false, 0));
        _columnsLines.put("order", new TableInfo.Column("order", "INTEGER", true, 0));
        _columnsLines.put("data", new TableInfo.Column("data", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLines = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLines = new HashSet<TableInfo.Index>(1);
        _indicesLines.add(new TableInfo.Index("index_lines_username", false, Arrays.asList("username")));
        final TableInfo _infoLines = new TableInfo("lines", _columnsLines, _foreignKeysLines, _indicesLines);
        final TableInfo _existingLines = TableInfo.read(_db, "lines");
        if (! _infoLines.equals(_existingLines)) {
          throw new IllegalStateException("Migration didn't properly handle lines(com.is.android.favorites.repository.local.db.entity.FavoriteLine).\n"
                  + " Expected:\n" + _infoLines + "\n"
                  + " Found:\n" + _existingLines);
        }
        final HashMap<String, TableInfo.Column> _columnsSearches = new HashMap<String, TableInfo.Column>(6);
        _columnsSearches.put("favoriteId", new TableInfo.Column("favoriteId", "TEXT", true, 1));
        _columnsSearches.put("localId", new TableInfo.Column("localId", "TEXT", true, 0));
        _columnsSearches.put("username", new TableInfo.Column("username", "TEXT", false, 0));
        _columnsSearches.put("label", new TableInfo.Column("label", "TEXT", false, 0));
        _columnsSearches.put("order", new TableInfo.Column("order", "INTEGER", true, 0));
        _columnsSearches.put("data", new TableInfo.Column("data", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSearches = new HashSet<TableInfo.ForeignKey>(0);
        // Capacity 2 for the unique localId index and the username index that searches has, one
        // more than the other tables.
        final HashSet<TableInfo.Index> _indicesSearches = new HashSet<TableInfo.Index>(2);
        // true is the unique flag; if the file holds a non-unique index of the same name,
        // validation fails.
        _indicesSearches.add(new TableInfo.Index("index_searches_localId", true, Arrays.asList("localId")));
        _indicesSearches.add(new TableInfo.Index("index_searches_username", false, Arrays.asList("username")));
        final TableInfo _infoSearches = new TableInfo("searches", _columnsSearches, _foreignKeysSearches, _indicesSearches);
        final TableInfo _existingSearches = TableInfo.read(_db, "searches");
        if (! _infoSearches.equals(_existingSearches)) {
          throw new IllegalStateException("Migration didn't properly handle searches(com.is.android.favorites.repository.local.db.entity.FavoriteSearch).\n"
                  + " Expected:\n" + _infoSearches + "\n"
                  + " Found:\n" + _existingSearches);
        }
      }
    }, "4790c0d801efae955e90f35837696a48", "7c2332174e99361898e260f2af861a70");
    // Uses the name from the configuration, which allows an in-memory database when the name is
    // null, and attaches the callback built above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
    // The factory from the configuration decides which SQLite implementation backs the helper.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // These names must match the table names exactly. Observers registered on a table are notified
    // after writes to it, so a table left out would never trigger updates.
    return new InvalidationTracker(this, "schedules","places","lines","searches");
  }

  // Empties the rows but keeps the tables and indexes, unlike dropAllTables.
  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, because the deletes and VACUUM below can block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    // All four deletes commit together or not at all. No foreign keys link the tables, so their
    // order does not matter.
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `schedules`");
      _db.execSQL("DELETE FROM `places`");
      _db.execSQL("DELETE FROM `lines`");
      _db.execSQL("DELETE FROM `searches`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // A full WAL checkpoint writes the log back into the main file before VACUUM compacts it.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM fails inside a transaction, so it is skipped when a caller still holds an outer
      // transaction open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // Double-checked lazy creation. The unlocked read returns fast once the DAO exists, and the
  // second check under the lock stops two racing threads from each building one.
  @Override
  public FavoriteSearchDao favoriteJourneyDao() {
    if (_favoriteSearchDao != null) {
      return _favoriteSearchDao;
    } else {
      // Locks on this database object, the same monitor the other three getters use, so creating
      // one DAO briefly blocks creation of the others.
      synchronized(this) {
        if(_favoriteSearchDao == null) {
          _favoriteSearchDao = new FavoriteSearchDao_Impl(this);
        }
        return _favoriteSearchDao;
      }
    }
  }

  @Override
  public FavoriteLineDao favoriteLineDao() {
    if (_favoriteLineDao != null) {
      return _favoriteLineDao;
    } else {
      synchronized(this) {
        if(_favoriteLineDao == null) {
          _favoriteLineDao = new FavoriteLineDao_Impl(this);
        }
        return _favoriteLineDao;
      }
    }
  }

  @Override
  public FavoritePlaceDao favoritePlaceDao() {
    // Same pattern as favoriteJourneyDao: unlocked read first, then a locked check and a single
    // construction.
    if (_favoritePlaceDao != null) {
      return _favoritePlaceDao;
    } else {
      synchronized(this) {
        if(_favoritePlaceDao == null) {
          _favoritePlaceDao = new FavoritePlaceDao_Impl(this);
        }
        return _favoritePlaceDao;
      }
    }
  }

  @Override
  public FavoriteScheduleDao favoriteScheduleDao() {
    // Same pattern for the schedule DAO; once set, the field is never cleared, so every later call
    // returns the same instance.
    if (_favoriteScheduleDao != null) {
      return _favoriteScheduleDao;
    } else {
      synchronized(this) {
        if(_favoriteScheduleDao == null) {
          _favoriteScheduleDao = new FavoriteScheduleDao_Impl(this);
        }
        return _favoriteScheduleDao;
      }
    }
  }
}
