/*
 * Stores favorite schedules in the SQLite table `schedules` and reads them back as LiveData, using
 * Room adapters and reusable statements built once in the constructor. Each write method opens a
 * transaction on the shared RoomDatabase, runs one adapter or statement, marks success and ends
 * the transaction in finally, so a thrown exception leaves nothing committed. The favoriteType
 * enum and the data object are stored as text through two converters, and one
 * ISScheduleTypeConverter instance serves both writing and reading. Each read registers an
 * invalidation observer on `schedules`, so a committed change to that table makes the live result
 * recompute.
 */
package com.is.android.favorites.repository.local.db.dao;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.lifecycle.ComputableLiveData;
import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.is.android.favorites.repository.local.db.converter.EnumTypeConverter;
import com.is.android.favorites.repository.local.db.converter.ISScheduleTypeConverter;
import com.is.android.favorites.repository.local.db.entity.FavoriteSchedule;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class FavoriteScheduleDao_Impl extends FavoriteScheduleDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfFavoriteSchedule;

  // Shared by the insert and update binders (object to JSON via toJsonISSchedule) and by both
  // fetch mappers (JSON back to object via toISSchedule), so both directions must stay in step.
  private final ISScheduleTypeConverter __iSScheduleTypeConverter = new ISScheduleTypeConverter();

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfFavoriteSchedule;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfFavoriteSchedule;

  // Each SharedSQLiteStatement below is acquired at the start of its method and released in
  // finally, so one compiled statement is reused across calls instead of being rebuilt each time.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  private final SharedSQLiteStatement __preparedStmtOfUpdateOrder;

  private final SharedSQLiteStatement __preparedStmtOfUpdateReverseOrder;

  public FavoriteScheduleDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // INSERT OR REPLACE makes a row that clashes with a unique constraint overwrite the stored row
    // rather than fail the insert.
    this.__insertionAdapterOfFavoriteSchedule = new EntityInsertionAdapter<FavoriteSchedule>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `schedules`(`favoriteType`,`favoriteId`,`localId`,`username`,`label`,`order`,`data`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FavoriteSchedule value) {
        // Bind indexes 1 to 7 follow the column list in createQuery; reordering either side
        // without the other stores values in the wrong columns. A null string binds SQL NULL,
        // while order is a primitive and is always bound as a long.
        String _tmp;
        _tmp = EnumTypeConverter.toString(value.getFavoriteType());
        if (_tmp == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, _tmp);
        }
        if (value.getFavoriteId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getFavoriteId());
        }
        if (value.getLocalId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getLocalId());
        }
        if (value.getUsername() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getUsername());
        }
        if (value.getLabel() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getLabel());
        }
        stmt.bindLong(6, value.getOrder());
        final String _tmp_1;
        // The data object is turned into JSON text; if the converter yields null, the column gets
        // NULL.
        _tmp_1 = __iSScheduleTypeConverter.toJsonISSchedule(value.getData());
        if (_tmp_1 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp_1);
        }
      }
    };
    // Deletion matches on favoriteId alone, so every other field of the passed entity is ignored.
    // A null favoriteId binds NULL, and `favoriteId = NULL` is never true in SQL, so nothing is
    // deleted.
    this.__deletionAdapterOfFavoriteSchedule = new EntityDeletionOrUpdateAdapter<FavoriteSchedule>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `schedules` WHERE `favoriteId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FavoriteSchedule value) {
        if (value.getFavoriteId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getFavoriteId());
        }
      }
    };
    // Sets all seven columns, then selects the row by the entity's own favoriteId (bound again as
    // parameter 8). An entity whose favoriteId is not stored changes no row; OR REPLACE makes a
    // constraint clash replace the conflicting row instead of failing.
    this.__updateAdapterOfFavoriteSchedule = new EntityDeletionOrUpdateAdapter<FavoriteSchedule>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR REPLACE `schedules` SET `favoriteType` = ?,`favoriteId` = ?,`localId` = ?,`username` = ?,`label` = ?,`order` = ?,`data` = ? WHERE `favoriteId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FavoriteSchedule value) {
        String _tmp;
        _tmp = EnumTypeConverter.toString(value.getFavoriteType());
        if (_tmp == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, _tmp);
        }
        if (value.getFavoriteId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getFavoriteId());
        }
        if (value.getLocalId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getLocalId());
        }
        if (value.getUsername() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getUsername());
        }
        if (value.getLabel() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getLabel());
        }
        stmt.bindLong(6, value.getOrder());
        final String _tmp_1;
        _tmp_1 = __iSScheduleTypeConverter.toJsonISSchedule(value.getData());
        if (_tmp_1 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp_1);
        }
        // The WHERE key reuses the value bound at index 2, so this update cannot move a row to a
        // different favoriteId.
        if (value.getFavoriteId() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getFavoriteId());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM schedules";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM schedules WHERE favoriteId = ?";
        return _query;
      }
    };
    // Adds 1 to every row whose order lies in the half-open range starting at the first parameter
    // and ending before the second, leaving the row named by the third parameter alone.
    this.__preparedStmtOfUpdateOrder = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE schedules SET `order` = `order` + 1 WHERE `order` >= ? AND `order` < ? AND favoriteId != ? ";
        return _query;
      }
    };
    // Subtracts 1 from every row whose order is above the second parameter and at most the first,
    // again leaving the named row alone.
    this.__preparedStmtOfUpdateReverseOrder = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE schedules SET `order` = `order` - 1 WHERE `order` <= ? AND `order` > ? AND favoriteId != ? ";
        return _query;
      }
    };
  }

  @Override
  public long insert(FavoriteSchedule schedule) {
    // insertAndReturnId gives the SQLite rowid of the new row. endTransaction in finally rolls
    // back whenever setTransactionSuccessful was not reached.
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfFavoriteSchedule.insertAndReturnId(schedule);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(List<FavoriteSchedule> schedules) {
    __db.beginTransaction();
    try {
      // The whole list goes in under one transaction, so a failure on any element rolls back the
      // ones already inserted.
      __insertionAdapterOfFavoriteSchedule.insert(schedules);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(FavoriteSchedule schedule) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfFavoriteSchedule.handle(schedule);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(FavoriteSchedule schedule) {
    __db.beginTransaction();
    try {
      __updateAdapterOfFavoriteSchedule.handle(schedule);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateAll(List<FavoriteSchedule> schedules) {
    __db.beginTransaction();
    try {
      // handleMultiple runs the update statement once per element; all of them commit together or
      // not at all.
      __updateAdapterOfFavoriteSchedule.handleMultiple(schedules);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateData(List<FavoriteSchedule> schedules) {
    __db.beginTransaction();
    try {
      // Whatever writes the superclass method performs run inside this single transaction, so they
      // commit together.
      super.updateData(schedules);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteAll() {
    // The statement is acquired before the transaction begins and released only after it ends, so
    // it goes back for reuse even when execution throws. The result is the number of rows deleted.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public void deleteById(String id) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // A null id binds NULL, which `favoriteId = ?` never matches, so no row is removed.
      if (id == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, id);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteById.release(_stmt);
    }
  }

  @Override
  public int updateOrder(String currentFavoriteId, int newPos, int oldPos) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateOrder.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, oldPos);
      _argIndex = 2;
      _stmt.bindLong(_argIndex, newPos);
      _argIndex = 3;
      // With a null id the condition `favoriteId != NULL` is never true in SQL, so no row is
      // updated and 0 is returned.
      if (currentFavoriteId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, currentFavoriteId);
      }
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateOrder.release(_stmt);
    }
  }

  @Override
  public int updateReverseOrder(String currentFavoriteId, int newPos, int oldPos) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateReverseOrder.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, oldPos);
      _argIndex = 2;
      _stmt.bindLong(_argIndex, newPos);
      _argIndex = 3;
      if (currentFavoriteId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, currentFavoriteId);
      }
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateReverseOrder.release(_stmt);
    }
  }

  @Override
  public LiveData<List<FavoriteSchedule>> fetchAllForUser(String username) {
    final String _sql = "SELECT * FROM schedules WHERE username = ?";
    // The query object comes from Room's pool with room for one argument. It is bound once here
    // and reused by every recompute until finalize releases it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (username == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, username);
    }
    // ComputableLiveData runs compute on the database's query executor. invalidate() schedules
    // another compute, which runs the same bound query again.
    return new ComputableLiveData<List<FavoriteSchedule>>(__db.getQueryExecutor()) {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<FavoriteSchedule> compute() {
        // The observer is created on the first compute only. The tracker holds it weakly, so it
        // stays registered only while this field keeps a strong reference to it.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("schedules") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          // Column positions are looked up by name on each compute, and a missing column throws
          // rather than reading the wrong field.
          final int _cursorIndexOfFavoriteType = _cursor.getColumnIndexOrThrow("favoriteType");
          final int _cursorIndexOfFavoriteId = _cursor.getColumnIndexOrThrow("favoriteId");
          final int _cursorIndexOfLocalId = _cursor.getColumnIndexOrThrow("localId");
          final int _cursorIndexOfUsername = _cursor.getColumnIndexOrThrow("username");
          final int _cursorIndexOfLabel = _cursor.getColumnIndexOrThrow("label");
          final int _cursorIndexOfOrder = _cursor.getColumnIndexOrThrow("order");
          final int _cursorIndexOfData = _cursor.getColumnIndexOrThrow("data");
          // No matching rows yields an empty list, not null.
          final List<FavoriteSchedule> _result = new ArrayList<FavoriteSchedule>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final FavoriteSchedule _item;
            _item = new FavoriteSchedule();
            _item.setFavoriteType(EnumTypeConverter.toFavoriteType(_cursor.getString(_cursorIndexOfFavoriteType)));
            final String _tmpFavoriteId;
            _tmpFavoriteId = _cursor.getString(_cursorIndexOfFavoriteId);
            _item.setFavoriteId(_tmpFavoriteId);
            final String _tmpLocalId;
            _tmpLocalId = _cursor.getString(_cursorIndexOfLocalId);
            _item.setLocalId(_tmpLocalId);
            final String _tmpUsername;
            _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
            _item.setUsername(_tmpUsername);
            final String _tmpLabel;
            _tmpLabel = _cursor.getString(_cursorIndexOfLabel);
            _item.setLabel(_tmpLabel);
            final int _tmpOrder;
            _tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
            _item.setOrder(_tmpOrder);
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfData);
            // The stored JSON text is turned back into the data object by the same converter
            // instance the writers use.
            _item.setData(__iSScheduleTypeConverter.toISSchedule(_tmp));
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Returns the pooled query once this holder is garbage-collected; until then it stays bound
      // for recomputes.
      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public LiveData<FavoriteSchedule> fetchById(String id) {
    final String _sql = "SELECT * FROM schedules WHERE favoriteId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    return new ComputableLiveData<FavoriteSchedule>(__db.getQueryExecutor()) {
      private InvalidationTracker.Observer _observer;

      @Override
      protected FavoriteSchedule compute() {
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("schedules") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfFavoriteType = _cursor.getColumnIndexOrThrow("favoriteType");
          final int _cursorIndexOfFavoriteId = _cursor.getColumnIndexOrThrow("favoriteId");
          final int _cursorIndexOfLocalId = _cursor.getColumnIndexOrThrow("localId");
          final int _cursorIndexOfUsername = _cursor.getColumnIndexOrThrow("username");
          final int _cursorIndexOfLabel = _cursor.getColumnIndexOrThrow("label");
          final int _cursorIndexOfOrder = _cursor.getColumnIndexOrThrow("order");
          final int _cursorIndexOfData = _cursor.getColumnIndexOrThrow("data");
          final FavoriteSchedule _result;
          // Only the first row is read; if several rows share the id, the rest are ignored, and no
          // row at all gives a null value.
          if (_cursor.moveToFirst()) {
            _result = new FavoriteSchedule();
            _result.setFavoriteType(EnumTypeConverter.toFavoriteType(_cursor.getString(_cursorIndexOfFavoriteType)));
            final String _tmpFavoriteId;
            _tmpFavoriteId = _cursor.getString(_cursorIndexOfFavoriteId);
            _result.setFavoriteId(_tmpFavoriteId);
            final String _tmpLocalId;
            _tmpLocalId = _cursor.getString(_cursorIndexOfLocalId);
            _result.setLocalId(_tmpLocalId);
            final String _tmpUsername;
            _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
            _result.setUsername(_tmpUsername);
            final String _tmpLabel;
            _tmpLabel = _cursor.getString(_cursorIndexOfLabel);
            _result.setLabel(_tmpLabel);
            final int _tmpOrder;
            _tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
            _result.setOrder(_tmpOrder);
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfData);
            _result.setData(__iSScheduleTypeConverter.toISSchedule(_tmp));
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // As in fetchAllForUser, the pooled query is released only when this holder is collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }
}
