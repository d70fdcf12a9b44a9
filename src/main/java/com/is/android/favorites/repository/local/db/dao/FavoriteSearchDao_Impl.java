/*
 * Stores, changes and reads FavoriteSearch rows in the searches table of the given Room database.
 * The constructor builds its statement holders once: an insert-or-replace adapter, delete and
 * update adapters matched on favoriteId, and two shared DELETE statements. Each write method runs
 * one of these inside its own transaction, which rolls back if it throws. The three fetch methods
 * bind their argument once and return LiveData that reruns the SELECT on the database's query
 * executor whenever the searches table is invalidated, mapping each row column by column back into
 * a FavoriteSearch. In both directions the data column passes through ISSearchTypeConverter, so it
 * is stored as a string.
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

import com.is.android.favorites.repository.local.db.converter.ISSearchTypeConverter;
import com.is.android.favorites.repository.local.db.entity.FavoriteSearch;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@SuppressWarnings("unchecked")
public final class FavoriteSearchDao_Impl extends FavoriteSearchDao {
  /**
   * Database that every statement is compiled against; all methods share its transactions, query
   * executor and invalidation tracker.
   */
  private final RoomDatabase __db;

  /**
   * Shared by insert and insertAll, so one INSERT statement is prepared and then rebound for each
   * entity.
   */
  private final EntityInsertionAdapter __insertionAdapterOfFavoriteSearch;

  /**
   * Used only by delete. It binds just the favoriteId, so the entity's other fields play no part
   * in choosing which row goes.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfFavoriteSearch;

  /**
   * Used by update and updateAll; the target row is matched by favoriteId.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfFavoriteSearch;

  /**
   * Prepared once and reused by deleteAll through acquire and release.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Prepared once and reused by deleteById; its single placeholder is rebound on each call.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  public FavoriteSearchDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFavoriteSearch = new EntityInsertionAdapter<FavoriteSearch>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means that a row clashing with a uniqueness constraint replaces the existing
        // row instead of raising an error.
        return "INSERT OR REPLACE INTO `searches`(`favoriteId`,`localId`,`username`,`label`,`order`,`data`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FavoriteSearch value) {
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
        // The converter turns the data object into a string. bindString does not accept null, so a
        // null result is bound as NULL instead.
        _tmp = ISSearchTypeConverter.toJsonISJourney(value.getData());
        if (_tmp == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp);
        }
      }
    };
    this.__deletionAdapterOfFavoriteSearch = new EntityDeletionOrUpdateAdapter<FavoriteSearch>(__db) {
      @Override
      public String createQuery() {
        // A null favoriteId binds NULL, and = never matches NULL in SQL, so such an entity deletes
        // nothing.
        return "DELETE FROM `searches` WHERE `favoriteId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FavoriteSearch value) {
        if (value.getFavoriteId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getFavoriteId());
        }
      }
    };
    this.__updateAdapterOfFavoriteSearch = new EntityDeletionOrUpdateAdapter<FavoriteSearch>(__db) {
      @Override
      public String createQuery() {
        // favoriteId is both set (position 1) and matched (position 7) from the same getter, so
        // this keeps the row's favoriteId as it is. OR REPLACE removes any other row that the new
        // values would clash with on a uniqueness constraint.
        return "UPDATE OR REPLACE `searches` SET `favoriteId` = ?,`localId` = ?,`username` = ?,`label` = ?,`order` = ?,`data` = ? WHERE `favoriteId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FavoriteSearch value) {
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
        _tmp = ISSearchTypeConverter.toJsonISJourney(value.getData());
        if (_tmp == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp);
        }
        // Bound last because the WHERE placeholder follows the six SET placeholders.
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
        // There is no WHERE clause, so this removes the rows of every username, not just one.
        final String _query = "DELETE FROM searches";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM searches WHERE favoriteId = ?";
        return _query;
      }
    };
  }

  @Override
  public long insert(FavoriteSearch favoriteSearch) {
    // Returns the SQLite row id of the inserted row. If the adapter throws,
    // setTransactionSuccessful is skipped and endTransaction rolls the insert back.
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfFavoriteSearch.insertAndReturnId(favoriteSearch);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(List<FavoriteSearch> favorites) {
    // All entities are written under one transaction, so a failure on any of them undoes those
    // already written. An empty list commits without changes.
    __db.beginTransaction();
    try {
      __insertionAdapterOfFavoriteSearch.insert(favorites);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(FavoriteSearch favoriteSearch) {
    __db.beginTransaction();
    try {
      // handle reports how many rows were removed, but the count is dropped here.
      __deletionAdapterOfFavoriteSearch.handle(favoriteSearch);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(FavoriteSearch favoriteSearch) {
    __db.beginTransaction();
    try {
      // A favoriteId with no matching row updates nothing and raises no error.
      __updateAdapterOfFavoriteSearch.handle(favoriteSearch);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateAll(List<FavoriteSearch> favorites) {
    __db.beginTransaction();
    try {
      // Each entity is updated in turn inside the single transaction, so the batch commits or
      // rolls back as a whole.
      __updateAdapterOfFavoriteSearch.handleMultiple(favorites);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateData(List<FavoriteSearch> favorites) {
    __db.beginTransaction();
    try {
      // The superclass logic runs inside this transaction. Any write calls it makes on this DAO
      // open their own transactions, which nest in this one and commit only when it does.
      super.updateData(favorites);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteAll() {
    // The statement is acquired before the transaction and released in finally after the
    // transaction ends, so the shared statement goes back for reuse even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // The number of rows removed, for example 0 on an empty table.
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
      // A null id binds NULL, which matches no row, so nothing is deleted. The removed-row count
      // is not returned to the caller.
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
  public LiveData<List<FavoriteSearch>> fetchAllForUser(String username) {
    final String _sql = "SELECT * FROM searches WHERE username = ?";
    // The query holder comes from a pool, sized for one argument, and is bound now. The username
    // therefore stays fixed for the whole life of the returned LiveData.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null username binds NULL, which = never matches, so the list stays empty.
    if (username == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, username);
    }
    // compute runs on the database's query executor, not on the caller's thread, whenever the
    // LiveData needs a value.
    return new ComputableLiveData<List<FavoriteSearch>>(__db.getQueryExecutor()) {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<FavoriteSearch> compute() {
        // The observer is registered once, on the first compute. The weak registration lets the
        // tracker drop it once this LiveData is gone. Any write to searches calls invalidate,
        // which schedules compute again.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("searches") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          // Column positions are looked up by name once per run, so a missing column throws
          // instead of reading the wrong field.
          final int _cursorIndexOfFavoriteId = _cursor.getColumnIndexOrThrow("favoriteId");
          final int _cursorIndexOfLocalId = _cursor.getColumnIndexOrThrow("localId");
          final int _cursorIndexOfUsername = _cursor.getColumnIndexOrThrow("username");
          final int _cursorIndexOfLabel = _cursor.getColumnIndexOrThrow("label");
          final int _cursorIndexOfOrder = _cursor.getColumnIndexOrThrow("order");
          final int _cursorIndexOfData = _cursor.getColumnIndexOrThrow("data");
          // Sized by the row count: two matching rows give a list of two, in cursor order. There
          // is no ORDER BY, so the order column does not sort the result.
          final List<FavoriteSearch> _result = new ArrayList<FavoriteSearch>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final FavoriteSearch _item;
            _item = new FavoriteSearch();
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
            // Reverses the conversion used when binding, rebuilding the data object from the
            // stored string.
            _item.setData(ISSearchTypeConverter.toISJourney(_tmp));
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closed on every path, so a failed mapping does not leak the cursor.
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
  public LiveData<FavoriteSearch> fetchById(String id) {
    final String _sql = "SELECT * FROM searches WHERE favoriteId = ?";
    // As in fetchAllForUser, the id is bound once here and stays fixed for every later
    // recomputation.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    return new ComputableLiveData<FavoriteSearch>(__db.getQueryExecutor()) {
      private InvalidationTracker.Observer _observer;

      @Override
      protected FavoriteSearch compute() {
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("searches") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          // Any change to searches, including rows other than this id, triggers a fresh query.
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
          final FavoriteSearch _result;
          // Only the first row is mapped; when nothing matches, the LiveData emits null.
          if(_cursor.moveToFirst()) {
            _result = new FavoriteSearch();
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
            _result.setData(ISSearchTypeConverter.toISJourney(_tmp));
          } else {
            // A null result here tells observers that the row is absent or was deleted.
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

  @Override
  public LiveData<FavoriteSearch> fetchLocalId(String localId) {
    // localId is not the key used by delete or update, so several rows may share it.
    final String _sql = "SELECT * FROM searches WHERE localId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (localId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, localId);
    }
    return new ComputableLiveData<FavoriteSearch>(__db.getQueryExecutor()) {
      private InvalidationTracker.Observer _observer;

      @Override
      protected FavoriteSearch compute() {
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("searches") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          // Registered on the first compute only, like the other fetch methods, so later
          // recomputations reuse the same observer.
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
          final FavoriteSearch _result;
          // Only the first row is mapped, in whatever order SQLite returns them; when nothing
          // matches, the LiveData emits null.
          if(_cursor.moveToFirst()) {
            _result = new FavoriteSearch();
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
            // The data column is rebuilt through the same converter as in the other reads, so all
            // three fetch methods produce identical objects for the same row.
            _result.setData(ISSearchTypeConverter.toISJourney(_tmp));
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
        // Releases this instance's own query holder, bound to localId, back to the pool.
        _statement.release();
      }
    }.getLiveData();
  }
}
