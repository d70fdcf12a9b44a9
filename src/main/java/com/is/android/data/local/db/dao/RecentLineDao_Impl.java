/*
 * Implements RecentLineDao over Room for the RecentScheduleLine table. The constructor builds
 * three statement adapters, for insert-or-replace, delete by id and update by id, and each binds
 * the entity's fields to numbered placeholders. Every write method runs one adapter inside a
 * transaction that commits only if no exception escapes. getAll reads the rows newest first by
 * addedAt and maps each cursor row back into a RecentScheduleLine.
 */
package com.is.android.data.local.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.is.android.data.local.db.entities.RecentScheduleLine;

import java.util.ArrayList;
import java.util.List;

public final class RecentLineDao_Impl extends RecentLineDao {
  /**
   * Database shared by the three adapters; every write method and getAll go through it.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfRecentScheduleLine;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfRecentScheduleLine;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfRecentScheduleLine;

  public RecentLineDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // With INSERT OR REPLACE, a uniqueness conflict makes SQLite delete the clashing row and
    // insert this one instead of failing. Re-adding an existing line therefore overwrites all of
    // its columns, addedAt included.
    this.__insertionAdapterOfRecentScheduleLine = new EntityInsertionAdapter<RecentScheduleLine>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `RecentScheduleLine`(`id`,`addedAt`,`name`,`longName`,`colorUrl`,`textColorUrl`,`mode`,`subNetworkName`,`scheduleSearchMode`,`favoriteMode`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RecentScheduleLine value) {
        // Placeholder indices are 1-based and follow the column list, from 1 for id to 10 for
        // favoriteMode. Every String field is checked for null and bound with bindNull, so an
        // absent value is stored as SQL NULL.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        // addedAt is a primitive long, so it needs no null check; getAll sorts on it.
        stmt.bindLong(2, value.getAddedAt());
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        if (value.getLongName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getLongName());
        }
        if (value.getColorUrl() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getColorUrl());
        }
        if (value.getTextColorUrl() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getTextColorUrl());
        }
        if (value.getMode() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getMode());
        }
        if (value.getSubNetworkName() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getSubNetworkName());
        }
        if (value.getScheduleSearchMode() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getScheduleSearchMode());
        }
        if (value.getFavoriteMode() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getFavoriteMode());
        }
      }
    };
    // Deletes match on id alone; the other fields of the passed object play no part.
    this.__deletionAdapterOfRecentScheduleLine = new EntityDeletionOrUpdateAdapter<RecentScheduleLine>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `RecentScheduleLine` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RecentScheduleLine value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
      }
    };
    // Eleven placeholders: the first ten set every column and the eleventh is the WHERE id. Both
    // take getId, so a row is found by the id it keeps, and this update never changes a row's id.
    this.__updateAdapterOfRecentScheduleLine = new EntityDeletionOrUpdateAdapter<RecentScheduleLine>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR REPLACE `RecentScheduleLine` SET `id` = ?,`addedAt` = ?,`name` = ?,`longName` = ?,`colorUrl` = ?,`textColorUrl` = ?,`mode` = ?,`subNetworkName` = ?,`scheduleSearchMode` = ?,`favoriteMode` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RecentScheduleLine value) {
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
        if (value.getLongName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getLongName());
        }
        if (value.getColorUrl() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getColorUrl());
        }
        if (value.getTextColorUrl() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getTextColorUrl());
        }
        if (value.getMode() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getMode());
        }
        if (value.getSubNetworkName() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getSubNetworkName());
        }
        if (value.getScheduleSearchMode() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getScheduleSearchMode());
        }
        if (value.getFavoriteMode() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getFavoriteMode());
        }
        // Index 11 fills the WHERE clause, not a column.
        if (value.getId() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getId());
        }
      }
    };
  }

  @Override
  public void insert(final RecentScheduleLine line) {
    // Every write method follows the same pattern: begin, run the adapter, mark success, then end
    // in finally. If the adapter throws, success is never marked and endTransaction rolls the work
    // back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfRecentScheduleLine.insert(line);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(final List<? extends RecentScheduleLine> lines) {
    __db.beginTransaction();
    try {
      // All elements go in one transaction, so a failure on any element leaves none of them
      // inserted.
      __insertionAdapterOfRecentScheduleLine.insert(lines);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final RecentScheduleLine line) {
    __db.beginTransaction();
    try {
      // handle returns the number of rows affected. That number is discarded here, so deleting a
      // row that does not exist fails silently.
      __deletionAdapterOfRecentScheduleLine.handle(line);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll(final List<? extends RecentScheduleLine> lines) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfRecentScheduleLine.handleMultiple(lines);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final RecentScheduleLine line) {
    __db.beginTransaction();
    try {
      __updateAdapterOfRecentScheduleLine.handle(line);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateAll(final List<? extends RecentScheduleLine> lines) {
    __db.beginTransaction();
    try {
      // Updates every element in one transaction; an element whose id matches no row changes
      // nothing.
      __updateAdapterOfRecentScheduleLine.handleMultiple(lines);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<RecentScheduleLine> getAll() {
    // Newest first: a larger addedAt sorts earlier.
    final String _sql = "SELECT * FROM RecentScheduleLine ORDER BY addedAt DESC";
    // Pooled statement with no bind arguments. It is released in the finally block so it can go
    // back to the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up once by name and throw if a column is missing, so the loop
      // does not depend on the column order that SELECT * returns.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfAddedAt = _cursor.getColumnIndexOrThrow("addedAt");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfLongName = _cursor.getColumnIndexOrThrow("longName");
      final int _cursorIndexOfColorUrl = _cursor.getColumnIndexOrThrow("colorUrl");
      final int _cursorIndexOfTextColorUrl = _cursor.getColumnIndexOrThrow("textColorUrl");
      final int _cursorIndexOfMode = _cursor.getColumnIndexOrThrow("mode");
      final int _cursorIndexOfSubNetworkName = _cursor.getColumnIndexOrThrow("subNetworkName");
      final int _cursorIndexOfScheduleSearchMode = _cursor.getColumnIndexOrThrow("scheduleSearchMode");
      final int _cursorIndexOfFavoriteMode = _cursor.getColumnIndexOrThrow("favoriteMode");
      // Sized to the row count so the list does not need to grow.
      final List<RecentScheduleLine> _result = new ArrayList<RecentScheduleLine>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final RecentScheduleLine _item;
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final long _tmpAddedAt;
        _tmpAddedAt = _cursor.getLong(_cursorIndexOfAddedAt);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpLongName;
        _tmpLongName = _cursor.getString(_cursorIndexOfLongName);
        final String _tmpColorUrl;
        _tmpColorUrl = _cursor.getString(_cursorIndexOfColorUrl);
        final String _tmpTextColorUrl;
        _tmpTextColorUrl = _cursor.getString(_cursorIndexOfTextColorUrl);
        final String _tmpMode;
        _tmpMode = _cursor.getString(_cursorIndexOfMode);
        final String _tmpSubNetworkName;
        _tmpSubNetworkName = _cursor.getString(_cursorIndexOfSubNetworkName);
        final String _tmpScheduleSearchMode;
        _tmpScheduleSearchMode = _cursor.getString(_cursorIndexOfScheduleSearchMode);
        final String _tmpFavoriteMode;
        _tmpFavoriteMode = _cursor.getString(_cursorIndexOfFavoriteMode);
        // Argument order must match the entity constructor: id, addedAt, then the eight string
        // columns in table order.
        _item = new RecentScheduleLine(_tmpId,_tmpAddedAt,_tmpName,_tmpLongName,_tmpColorUrl,_tmpTextColorUrl,_tmpMode,_tmpSubNetworkName,_tmpScheduleSearchMode,_tmpFavoriteMode);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs even when mapping a row throws, so the cursor is closed and the statement returned in
      // every case.
      _cursor.close();
      _statement.release();
    }
  }
}
