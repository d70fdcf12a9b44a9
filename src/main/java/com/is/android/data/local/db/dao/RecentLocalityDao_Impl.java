/*
 * Implements RecentLocalityDao over Room for the RecentScheduleLocality table, which stores an id,
 * an addedAt time, a name and lat/lng coordinates. Three adapters built in the constructor do the
 * insert-or-replace, delete by id and update by id, each called by a method inside its own
 * transaction. getAll returns every row newest first by addedAt, rebuilt through the entity
 * constructor.
 */
package com.is.android.data.local.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.is.android.data.local.db.entities.RecentScheduleLocality;

import java.util.ArrayList;
import java.util.List;

public final class RecentLocalityDao_Impl extends RecentLocalityDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfRecentScheduleLocality;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfRecentScheduleLocality;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfRecentScheduleLocality;

  public RecentLocalityDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRecentScheduleLocality = new EntityInsertionAdapter<RecentScheduleLocality>(__db) {
      @Override
      public String createQuery() {
        // Five columns. Insert-or-replace means re-adding a locality that clashes on a unique
        // value replaces the old row along with its addedAt.
        return "INSERT OR REPLACE INTO `RecentScheduleLocality`(`id`,`addedAt`,`name`,`lat`,`lng`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RecentScheduleLocality value) {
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
        // lat and lng are primitive doubles, so unlike id and name they need no null check.
        stmt.bindDouble(4, value.getLat());
        stmt.bindDouble(5, value.getLng());
      }
    };
    this.__deletionAdapterOfRecentScheduleLocality = new EntityDeletionOrUpdateAdapter<RecentScheduleLocality>(__db) {
      @Override
      public String createQuery() {
        // Deletion keys on id only.
        return "DELETE FROM `RecentScheduleLocality` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RecentScheduleLocality value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
      }
    };
    this.__updateAdapterOfRecentScheduleLocality = new EntityDeletionOrUpdateAdapter<RecentScheduleLocality>(__db) {
      @Override
      public String createQuery() {
        // The sixth placeholder is the WHERE id. It is bound from the same getId as the first, so
        // the row keeps its id.
        return "UPDATE OR REPLACE `RecentScheduleLocality` SET `id` = ?,`addedAt` = ?,`name` = ?,`lat` = ?,`lng` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RecentScheduleLocality value) {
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
        stmt.bindDouble(4, value.getLat());
        stmt.bindDouble(5, value.getLng());
        if (value.getId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getId());
        }
      }
    };
  }

  @Override
  public void insert(final RecentScheduleLocality locality) {
    // A single insert in its own transaction; an exception skips setTransactionSuccessful, and the
    // insert is rolled back when the transaction ends.
    __db.beginTransaction();
    try {
      __insertionAdapterOfRecentScheduleLocality.insert(locality);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(final List<? extends RecentScheduleLocality> localities) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfRecentScheduleLocality.insert(localities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final RecentScheduleLocality locality) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfRecentScheduleLocality.handle(locality);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll(final List<? extends RecentScheduleLocality> localities) {
    __db.beginTransaction();
    try {
      // All deletes share one transaction, so they commit or roll back together.
      __deletionAdapterOfRecentScheduleLocality.handleMultiple(localities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final RecentScheduleLocality locality) {
    __db.beginTransaction();
    try {
      __updateAdapterOfRecentScheduleLocality.handle(locality);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateAll(final List<? extends RecentScheduleLocality> localities) {
    __db.beginTransaction();
    try {
      __updateAdapterOfRecentScheduleLocality.handleMultiple(localities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<RecentScheduleLocality> getAll() {
    // Most recently added first.
    final String _sql = "SELECT * FROM RecentScheduleLocality ORDER BY addedAt DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Indices are resolved by name once, before the loop; a missing column throws before any row
      // is read.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfAddedAt = _cursor.getColumnIndexOrThrow("addedAt");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfLat = _cursor.getColumnIndexOrThrow("lat");
      final int _cursorIndexOfLng = _cursor.getColumnIndexOrThrow("lng");
      final List<RecentScheduleLocality> _result = new ArrayList<RecentScheduleLocality>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final RecentScheduleLocality _item;
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final long _tmpAddedAt;
        _tmpAddedAt = _cursor.getLong(_cursorIndexOfAddedAt);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final double _tmpLat;
        // Read with getDouble to match the bindDouble used on write.
        _tmpLat = _cursor.getDouble(_cursorIndexOfLat);
        final double _tmpLng;
        _tmpLng = _cursor.getDouble(_cursorIndexOfLng);
        // Argument order id, addedAt, name, lat, lng must match the entity constructor.
        _item = new RecentScheduleLocality(_tmpId,_tmpAddedAt,_tmpName,_tmpLat,_tmpLng);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled statement released even if reading a row throws.
      _cursor.close();
      _statement.release();
    }
  }
}
