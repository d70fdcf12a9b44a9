/*
 * Implements FavoriteLineDao against the `lines` table of a RoomDatabase. The constructor prepares
 * one adapter or shared statement per write operation, and each write method runs its statement
 * inside a transaction on __db, acquiring shared statements before use and releasing them
 * afterwards. The two fetch methods bind their argument once into a pooled RoomSQLiteQuery and
 * return LiveData. That LiveData runs the query on the database's query executor, registers an
 * invalidation observer on `lines` the first time it runs, and runs again whenever that table
 * changes. The ISLine payload passes through ISLineTypeConverter as JSON text in both directions.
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

import com.is.android.favorites.domain.ISLine;
import com.is.android.favorites.repository.local.db.converter.ISLineTypeConverter;
import com.is.android.favorites.repository.local.db.entity.FavoriteLine;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@SuppressWarnings("unchecked")
public final class FavoriteLineDao_Impl extends FavoriteLineDao {
  /**
   * Database that every adapter, shared statement and query here runs against; it also supplies
   * the transaction calls, the query executor and the invalidation tracker.
   */
  private final RoomDatabase __db;

  /**
   * Binds all six columns of a FavoriteLine into INSERT OR REPLACE; insert and insertAll use it.
   */
  private final EntityInsertionAdapter __insertionAdapterOfFavoriteLine;

  /**
   * Deletes by favoriteId alone; the entity's other fields are ignored.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfFavoriteLine;

  /**
   * Rewrites every column of the row whose favoriteId equals the entity's own favoriteId.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfFavoriteLine;

  /**
   * Shared statements are compiled once and reused, so every acquire must be matched by a release,
   * which each method does in its finally block.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  private final SharedSQLiteStatement __preparedStmtOfUpdateOrder;

  private final SharedSQLiteStatement __preparedStmtOfUpdateReverseOrder;

  public FavoriteLineDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFavoriteLine = new EntityInsertionAdapter<FavoriteLine>(__db) {
      @Override
      public String createQuery() {
        // The column list fixes the bind indexes used below: 1 favoriteId, 2 localId, 3 username,
        // 4 label, 5 order, 6 data. OR REPLACE removes any row that would violate a key or unique
        // constraint before inserting, so re-inserting an existing favorite overwrites it.
        return "INSERT OR REPLACE INTO `lines`(`favoriteId`,`localId`,`username`,`label`,`order`,`data`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FavoriteLine value) {
        // Each nullable String gets an explicit NULL branch because bindString rejects null
        // arguments.
        if (value.getFavoriteId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getFavoriteId());
        }
        if (value.getLocalId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getLocalId());
        }

        if (value.getUsername() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUsername());
        }

        if (value.getLabel() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getLabel());
        }
        // order has no null branch; it is always bound as a number.
        stmt.bindLong(5, value.getOrder());
        final String _tmp;
        // The ISLine is stored as JSON text, and the fetch methods decode it with the matching
        // toISLine.
        _tmp = ISLineTypeConverter.toJsonISLine(value.getData());
        if (_tmp == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp);
        }
      }
    };
    this.__deletionAdapterOfFavoriteLine = new EntityDeletionOrUpdateAdapter<FavoriteLine>(__db) {
      @Override
      public String createQuery() {
        // A FavoriteLine with a null favoriteId binds NULL here, and since `= NULL` is never true
        // in SQL, it deletes nothing.
        return "DELETE FROM `lines` WHERE `favoriteId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FavoriteLine value) {
        if (value.getFavoriteId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getFavoriteId());
        }
      }
    };
    this.__updateAdapterOfFavoriteLine = new EntityDeletionOrUpdateAdapter<FavoriteLine>(__db) {
      @Override
      public String createQuery() {
        // Indexes 1 to 6 carry the new values and index 7 selects the row. Both come from
        // getFavoriteId, so this statement never moves a row to a different favoriteId.
        return "UPDATE OR REPLACE `lines` SET `favoriteId` = ?,`localId` = ?,`username` = ?,`label` = ?,`order` = ?,`data` = ? WHERE `favoriteId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FavoriteLine value) {
        if (value.getFavoriteId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getFavoriteId());
        }
        if (value.getLocalId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getLocalId());
        }
        if (value.getUsername() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUsername());
        }
        if (value.getLabel() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getLabel());
        }
        stmt.bindLong(5, value.getOrder());
        final String _tmp;
        _tmp = ISLineTypeConverter.toJsonISLine(value.getData());
        if (_tmp == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp);
        }
        // Index 7 reuses the entity's favoriteId as the WHERE key, so a null id matches no row and
        // the update changes nothing.
        if (value.getFavoriteId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getFavoriteId());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM lines";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM lines WHERE favoriteId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateOrder = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The parameters appear in the order newPosition, oldPosition, id, which is the order
        // updateOrder binds them.
        final String _query = "UPDATE lines SET `order` = `order` + 1 WHERE `order` >= ? AND `order` < ? AND favoriteId != ? ";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateReverseOrder = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Same parameter order as the forward shift, but the bounds are reversed and the step is
        // minus one.
        final String _query = "UPDATE lines SET `order` = `order` - 1 WHERE `order` <= ? AND `order` > ? AND favoriteId != ? ";
        return _query;
      }
    };
  }

  @Override
  public long insert(FavoriteLine item) {
    // If insertAndReturnId throws, setTransactionSuccessful is skipped and the endTransaction in
    // finally rolls the insert back. The value returned is the SQLite rowid of the newly written
    // row.
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfFavoriteLine.insertAndReturnId(item);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(List<FavoriteLine> items) {
    __db.beginTransaction();
    try {
      // All items share one transaction, so either every row is written or none is; an empty list
      // commits without changes.
      __insertionAdapterOfFavoriteLine.insert(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(FavoriteLine item) {
    __db.beginTransaction();
    try {
      // The count of deleted rows that handle reports is dropped, so callers cannot tell whether a
      // row matched.
      __deletionAdapterOfFavoriteLine.handle(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(FavoriteLine item) {
    __db.beginTransaction();
    try {
      __updateAdapterOfFavoriteLine.handle(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateAll(List<FavoriteLine> items) {
    __db.beginTransaction();
    try {
      // handleMultiple runs the UPDATE once per item inside this single transaction.
      __updateAdapterOfFavoriteLine.handleMultiple(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateData(List<FavoriteLine> items) {
    // super.updateData calls deleteAll and then insertAll, and each opens its own nested
    // transaction. Android commits only when the outermost endTransaction runs after every level
    // has marked success, so a failure in insertAll also undoes deleteAll.
    __db.beginTransaction();
    try {
      super.updateData(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteAll() {
    // The statement is acquired before the transaction and released after endTransaction, so it
    // goes back for reuse even when execution throws. The result is the number of deleted rows.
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
      // A null id binds NULL, and `favoriteId = NULL` matches no row.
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
  public int updateOrder(String id, int oldPosition, int newPosition) {
    // newPosition is bound to the lower bound and oldPosition to the upper bound. Example, moving
    // an item from 5 to 2: rows at 2, 3 and 4 become 3, 4 and 5, and 3 is returned. The moved row
    // is excluded by its id, so its order is not changed here. If newPosition is greater than or
    // equal to oldPosition, the range is empty and 0 is returned.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateOrder.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, newPosition);
      _argIndex = 2;
      _stmt.bindLong(_argIndex, oldPosition);
      _argIndex = 3;
      // With a null id, `favoriteId != NULL` is unknown for every row, so nothing is updated.
      if (id == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, id);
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
  public int updateReverseOrder(String id, int oldPosition, int newPosition) {
    // Example, moving an item from 2 to 5: rows greater than 2 and at most 5, that is 3, 4 and 5,
    // become 2, 3 and 4, and 3 is returned. If newPosition is less than or equal to oldPosition,
    // no row qualifies.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateReverseOrder.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, newPosition);
      _argIndex = 2;
      _stmt.bindLong(_argIndex, oldPosition);
      _argIndex = 3;
      if (id == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, id);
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
  public LiveData<List<FavoriteLine>> fetchAllForUser(String username) {
    final String _sql = "SELECT * FROM lines WHERE username = ?";
    // The query comes from RoomSQLiteQuery's pool with one argument slot and is bound once here,
    // and every recomputation re-runs that same bound statement. There is no ORDER BY, so the list
    // order is whatever SQLite returns.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (username == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, username);
    }
    // ComputableLiveData runs compute on the query executor when the LiveData becomes active and
    // again after each invalidate(), then posts the new list to observers.
    return new ComputableLiveData<List<FavoriteLine>>(__db.getQueryExecutor()) {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<FavoriteLine> compute() {
        // The observer is created and registered only on the first compute. It is kept in a field
        // because addWeakObserver holds just a weak reference, and without this field it could be
        // collected.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("lines") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              // Any committed change to `lines`, including rows of other users, marks the result
              // stale and schedules another compute.
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          // Columns are found by name, so the column order of SELECT * does not matter;
          // getColumnIndexOrThrow throws IllegalArgumentException if a column is missing.
          final int _cursorIndexOfFavoriteId = _cursor.getColumnIndexOrThrow("favoriteId");
          final int _cursorIndexOfLocalId = _cursor.getColumnIndexOrThrow("localId");
          final int _cursorIndexOfUsername = _cursor.getColumnIndexOrThrow("username");
          final int _cursorIndexOfLabel = _cursor.getColumnIndexOrThrow("label");
          final int _cursorIndexOfOrder = _cursor.getColumnIndexOrThrow("order");
          final int _cursorIndexOfData = _cursor.getColumnIndexOrThrow("data");
          // The list is sized by the row count, and no matching rows gives an empty list, not
          // null.
          final List<FavoriteLine> _result = new ArrayList<FavoriteLine>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final FavoriteLine _item;
            _item = new FavoriteLine();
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
            final ISLine _tmpData;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfData);
            // The stored JSON is decoded back into an ISLine; a NULL column gives a null String,
            // for which Gson returns null.
            _tmpData = ISLineTypeConverter.toISLine(_tmp);
            _item.setData(_tmpData);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing in finally frees the cursor even when a column lookup or JSON parse throws.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public LiveData<FavoriteLine> fetchById(String id) {
    final String _sql = "SELECT * FROM lines WHERE favoriteId = ?";
    // Same pattern as fetchAllForUser, with favoriteId as the single bound argument.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    return new ComputableLiveData<FavoriteLine>(__db.getQueryExecutor()) {
      private InvalidationTracker.Observer _observer;

      @Override
      protected FavoriteLine compute() {
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("lines") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfFavoriteId = _cursor.getColumnIndexOrThrow("favoriteId");
          final int _cursorIndexOfLocalId = _cursor.getColumnIndexOrThrow("localId");
          final int _cursorIndexOfUsername = _cursor.getColumnIndexOrThrow("username");
          final int _cursorIndexOfLabel = _cursor.getColumnIndexOrThrow("label");
          final int _cursorIndexOfOrder = _cursor.getColumnIndexOrThrow("order");
          final int _cursorIndexOfData = _cursor.getColumnIndexOrThrow("data");
          final FavoriteLine _result;
          // Only the first row is read; when no row matches, the LiveData emits null.
          if(_cursor.moveToFirst()) {
            _result = new FavoriteLine();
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
            final ISLine _tmpData;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfData);
            _tmpData = ISLineTypeConverter.toISLine(_tmp);
            _result.setData(_tmpData);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }
}
