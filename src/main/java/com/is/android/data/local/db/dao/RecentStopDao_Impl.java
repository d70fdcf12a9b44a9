/*
 * Stores and reads RecentScheduleStop records in the SQLite table of that name, implementing the
 * abstract RecentStopDao on a Room database. The constructor builds three statement adapters:
 * insert-or-replace, delete by id, and update-or-replace by id. Each adapter binds an entity's
 * fields to SQL placeholders, and a shared BasicsConverters turns the modes list into one string.
 * Each write method runs its adapter inside its own transaction on the shared database. getAll
 * reads every row back newest first and rebuilds the modes list with the same converter.
 */
package com.is.android.data.local.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.is.android.data.local.db.converters.BasicsConverters;
import com.is.android.data.local.db.entities.RecentScheduleStop;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class RecentStopDao_Impl extends RecentStopDao {
    /**
     * Supplies the statements, transactions and cursors for every method below, so all reads and
     * writes share this one database.
     */
    private final RoomDatabase __db;

    private final EntityInsertionAdapter __insertionAdapterOfRecentScheduleStop;

    /**
     * Binds only the id, because the delete matches rows on id alone.
     */
    private final EntityDeletionOrUpdateAdapter __deletionAdapterOfRecentScheduleStop;

    /**
     * One converter instance serves the insert and update binders and getAll, so the modes column
     * is written and read through the same object.
     */
    private final BasicsConverters __basicsConverters = new BasicsConverters();

    /**
     * Rewrites all six columns of the row found by the entity's current id.
     */
    private final EntityDeletionOrUpdateAdapter __updateAdapterOfRecentScheduleStop;

    public RecentStopDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfRecentScheduleStop = new EntityInsertionAdapter<RecentScheduleStop>(__db) {
            @Override
            public String createQuery() {
                // With INSERT OR REPLACE, a row that conflicts with a stored one on a unique or
                // primary key replaces it instead of raising a constraint error.
                return "INSERT OR REPLACE INTO `RecentScheduleStop`(`id`,`addedAt`,`name`,`city`,`modes`,`wheelchairBoarding`) VALUES (?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, RecentScheduleStop value) {
                // Placeholders are 1-based and follow the column order of the INSERT. Each
                // nullable String binds SQL NULL rather than passing null to bindString.
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getId());
                }
                // addedAt is a primitive long, so it needs no null branch.
                stmt.bindLong(2, value.getAddedAt());
                if (value.getName() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getName());
                }
                if (value.getCity() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getCity());
                }
                final String _tmp;
                // The modes list is flattened to one TEXT value, and a null result from the
                // converter is stored as NULL.
                _tmp = __basicsConverters.StringListToString(value.getModes());
                if (_tmp == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, _tmp);
                }
                if (value.getWheelchairBoarding() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getWheelchairBoarding());
                }
            }
        };
        this.__deletionAdapterOfRecentScheduleStop = new EntityDeletionOrUpdateAdapter<RecentScheduleStop>(__db) {
            @Override
            public String createQuery() {
                // With a null id the test `id = NULL` is never true in SQL, so the delete removes
                // no rows.
                return "DELETE FROM `RecentScheduleStop` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, RecentScheduleStop value) {
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getId());
                }
            }
        };
        this.__updateAdapterOfRecentScheduleStop = new EntityDeletionOrUpdateAdapter<RecentScheduleStop>(__db) {
            @Override
            public String createQuery() {
                // The id is bound both in SET and in WHERE from the same getter, so an update can
                // never rename a row; it finds the row by id and rewrites the rest. OR REPLACE
                // removes any other row the new values would conflict with.
                return "UPDATE OR REPLACE `RecentScheduleStop` SET `id` = ?,`addedAt` = ?,`name` = ?,`city` = ?,`modes` = ?,`wheelchairBoarding` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, RecentScheduleStop value) {
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getId());
                }
                stmt.bindLong(2, value.getAddedAt());
                if (value.getName() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getName());
                }
                if (value.getCity() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getCity());
                }
                final String _tmp;
                _tmp = __basicsConverters.StringListToString(value.getModes());
                if (_tmp == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, _tmp);
                }
                if (value.getWheelchairBoarding() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getWheelchairBoarding());
                }
                // Position 7 is the WHERE id. An entity whose id is not stored updates zero rows
                // without an error.
                if (value.getId() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getId());
                }
            }
        };
    }

    @Override
    public void insert(final RecentScheduleStop recentStop) {
        // setTransactionSuccessful must run before endTransaction or the work is rolled back. An
        // exception from the adapter skips that call, so a failed insert leaves nothing behind.
        __db.beginTransaction();
        try {
            __insertionAdapterOfRecentScheduleStop.insert(recentStop);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void insertAll(final List<? extends RecentScheduleStop> recentStops) {
        __db.beginTransaction();
        try {
            // The whole list is written in one transaction, so if any element fails, none of the
            // rows are kept.
            __insertionAdapterOfRecentScheduleStop.insert(recentStops);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void delete(final RecentScheduleStop recentStop) {
        __db.beginTransaction();
        try {
            __deletionAdapterOfRecentScheduleStop.handle(recentStop);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteAll(final List<? extends RecentScheduleStop> recentStops) {
        __db.beginTransaction();
        try {
            // handleMultiple runs the delete once per element, all inside this single transaction.
            __deletionAdapterOfRecentScheduleStop.handleMultiple(recentStops);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void update(final RecentScheduleStop recentStop) {
        __db.beginTransaction();
        try {
            __updateAdapterOfRecentScheduleStop.handle(recentStop);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void updateAll(final List<? extends RecentScheduleStop> recentStops) {
        __db.beginTransaction();
        try {
            // Like updateAll's siblings, a failure on any element rolls back the updates already
            // made for the earlier ones.
            __updateAdapterOfRecentScheduleStop.handleMultiple(recentStops);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<RecentScheduleStop> getAll() {
        // Returns the newest first: rows with addedAt 200 and 100 come back in that order. The
        // query has no bind arguments, hence the 0 passed to acquire.
        final String _sql = "SELECT * FROM RecentScheduleStop ORDER BY addedAt DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            // Column positions are looked up by name once before the loop. A missing column throws
            // IllegalArgumentException.
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfAddedAt = _cursor.getColumnIndexOrThrow("addedAt");
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            final int _cursorIndexOfCity = _cursor.getColumnIndexOrThrow("city");
            final int _cursorIndexOfModes = _cursor.getColumnIndexOrThrow("modes");
            final int _cursorIndexOfWheelchairBoarding = _cursor.getColumnIndexOrThrow("wheelchairBoarding");
            // The list is presized to the row count. An empty table gives an empty list, never
            // null.
            final List<RecentScheduleStop> _result = new ArrayList<RecentScheduleStop>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final RecentScheduleStop _item;
                final String _tmpId;
                _tmpId = _cursor.getString(_cursorIndexOfId);
                final long _tmpAddedAt;
                _tmpAddedAt = _cursor.getLong(_cursorIndexOfAddedAt);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                final String _tmpCity;
                _tmpCity = _cursor.getString(_cursorIndexOfCity);
                final ArrayList<String> _tmpModes;
                final String _tmp;
                _tmp = _cursor.getString(_cursorIndexOfModes);
                // Rebuilds the list from the stored TEXT with the converter instance that the
                // binders use when writing.
                _tmpModes = __basicsConverters.stringToStringList(_tmp);
                final String _tmpWheelchairBoarding;
                _tmpWheelchairBoarding = _cursor.getString(_cursorIndexOfWheelchairBoarding);
                _item = new RecentScheduleStop(_tmpId,_tmpAddedAt,_tmpName,_tmpCity,_tmpModes,_tmpWheelchairBoarding);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed and the pooled statement released even when reading a row
            // throws.
            _cursor.close();
            _statement.release();
        }
    }
}
