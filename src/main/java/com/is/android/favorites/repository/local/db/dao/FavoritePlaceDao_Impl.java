/*
 * Maps FavoritePlace objects to and from rows of the `places` table through Room. Each write goes
 * through either an entity adapter, which binds all eight columns from a FavoritePlace, or a
 * shared statement, which binds only the caller's arguments; both run inside a transaction on
 * `__db`. The two reorder updates shift the `order` of every other row between two positions, so
 * the list stays contiguous around a moved item. Reads return LiveData that runs its query on the
 * database's query executor and runs it again whenever the `places` table is invalidated.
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
import com.is.android.favorites.repository.local.db.converter.ISPlaceTypeConverter;
import com.is.android.favorites.repository.local.db.entity.FavoritePlace;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class FavoritePlaceDao_Impl extends FavoritePlaceDao {
  // Database that every statement, transaction, query executor and invalidation tracker in this
  // class comes from.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfFavoritePlace;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfFavoritePlace;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfFavoritePlace;

  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfUpdateOrder;

  private final SharedSQLiteStatement __preparedStmtOfUpdateReverseOrder;

  public FavoritePlaceDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Binds a FavoritePlace into the insert statement; placeholder positions 1 to 8 must follow
    // the column list in createQuery exactly.
    this.__insertionAdapterOfFavoritePlace = new EntityInsertionAdapter<FavoritePlace>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means a row that conflicts on a unique key is deleted and replaced by the new
        // one, so inserting an existing favorite overwrites it instead of failing.
        return "INSERT OR REPLACE INTO `places`(`type`,`picto`,`favoriteId`,`localId`,`username`,`label`,`order`,`data`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FavoritePlace value) {
        String _tmp;
        // Enum fields are stored as strings; a null string from the converter becomes SQL NULL.
        _tmp = EnumTypeConverter.toString(value.getType());
        if (_tmp == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, _tmp);
        }
        String _tmp_1;
        _tmp_1 = EnumTypeConverter.toString(value.getPicto());
        if (_tmp_1 == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp_1);
        }
        if (value.getFavoriteId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getFavoriteId());
        }
        if (value.getLocalId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getLocalId());
        }
        if (value.getUsername() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getUsername());
        }
        if (value.getLabel() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getLabel());
        }
        // `order` is a primitive, so it is always bound and never NULL.
        stmt.bindLong(7, value.getOrder());
        String _tmp_2;
        // The place payload is stored as a single JSON text column and parsed back by
        // ISPlaceTypeConverter.toISPlace on read.
        _tmp_2 = ISPlaceTypeConverter.toJsonISPlace(value.getData());
        if (_tmp_2 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, _tmp_2);
        }
      }
    };
    // Deletes match on `favoriteId` alone, so only the key of the passed entity matters.
    this.__deletionAdapterOfFavoritePlace = new EntityDeletionOrUpdateAdapter<FavoritePlace>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `places` WHERE `favoriteId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FavoritePlace value) {
        if (value.getFavoriteId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getFavoriteId());
        }
      }
    };
    this.__updateAdapterOfFavoritePlace = new EntityDeletionOrUpdateAdapter<FavoritePlace>(__db) {
      @Override
      public String createQuery() {
        // Placeholders 1 to 8 set every column and placeholder 9 selects the row by its current
        // `favoriteId`; OR REPLACE resolves unique conflicts caused by the new values by dropping
        // the conflicting row.
        return "UPDATE OR REPLACE `places` SET `type` = ?,`picto` = ?,`favoriteId` = ?,`localId` = ?,`username` = ?,`label` = ?,`order` = ?,`data` = ? WHERE `favoriteId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FavoritePlace value) {
        String _tmp;
        _tmp = EnumTypeConverter.toString(value.getType());
        if (_tmp == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, _tmp);
        }
        String _tmp_1;
        _tmp_1 = EnumTypeConverter.toString(value.getPicto());
        if (_tmp_1 == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp_1);
        }
        if (value.getFavoriteId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getFavoriteId());
        }
        if (value.getLocalId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getLocalId());
        }
        if (value.getUsername() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getUsername());
        }
        if (value.getLabel() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getLabel());
        }
        stmt.bindLong(7, value.getOrder());
        String _tmp_2;
        _tmp_2 = ISPlaceTypeConverter.toJsonISPlace(value.getData());
        if (_tmp_2 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, _tmp_2);
        }
        // Same value as placeholder 3, so the key is written back unchanged and the row matches
        // itself.
        if (value.getFavoriteId() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getFavoriteId());
        }
      }
    };
    // Shared statements are compiled once and lent out by acquire/release, so each use must
    // release what it acquired.
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM places WHERE favoriteId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM places";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateOrder = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Shifts rows down the list by one to open a slot when an item moves up. Moving an item
        // from 4 to 1 binds newPosition 1 and oldPosition 4, so orders 1, 2, 3 become 2, 3, 4; the
        // moved row's own order is not changed here.
        final String _query = "UPDATE places SET `order` = `order` + 1 WHERE `order` >= ? AND `order` < ? AND favoriteId != ? ";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateReverseOrder = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Mirror of the query above for an item moving down. Moving from 1 to 4 selects orders 2,
        // 3, 4 and makes them 1, 2, 3.
        final String _query = "UPDATE places SET `order` = `order` - 1 WHERE `order` <= ? AND `order` > ? AND favoriteId != ? ";
        return _query;
      }
    };
  }

  @Override
  public long insert(FavoritePlace favorite) {
    // The write is committed only if setTransactionSuccessful runs; an exception skips it and
    // endTransaction rolls back.
    __db.beginTransaction();
    try {
      // Returns the SQLite rowid of the inserted row, or -1 when the insert fails.
      long _result = __insertionAdapterOfFavoritePlace.insertAndReturnId(favorite);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(List<FavoritePlace> places) {
    __db.beginTransaction();
    try {
      // All rows go into one transaction, so a failure part way leaves none of the list inserted.
      __insertionAdapterOfFavoritePlace.insert(places);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(FavoritePlace favorite) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfFavoritePlace.handle(favorite);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(FavoritePlace favorite) {
    __db.beginTransaction();
    try {
      __updateAdapterOfFavoritePlace.handle(favorite);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateAll(List<FavoritePlace> favorites) {
    __db.beginTransaction();
    try {
      // Each entity is matched by its own `favoriteId`; entities with no matching row change
      // nothing.
      __updateAdapterOfFavoritePlace.handleMultiple(favorites);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateData(List<FavoritePlace> favorites) {
    __db.beginTransaction();
    try {
      // Wraps the superclass logic in a transaction, so all of its DAO calls commit or roll back
      // together.
      super.updateData(favorites);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteById(String favoriteId) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // With a null id the WHERE clause compares with NULL, which is never true in SQL, so nothing
      // is deleted.
      if (favoriteId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, favoriteId);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // The statement is released after the transaction ends, including on failure, so the shared
      // statement can be acquired again.
      __preparedStmtOfDeleteById.release(_stmt);
    }
  }

  @Override
  public int deleteAll() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // Number of rows removed; 0 when the table was already empty.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public int updateOrder(String id, int oldPosition, int newPosition) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateOrder.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // Argument 1 is the lower bound (`order` >= newPosition) and argument 2 the exclusive upper
      // bound (`order` < oldPosition); the call shifts rows only when newPosition < oldPosition.
      _stmt.bindLong(_argIndex, newPosition);
      _argIndex = 2;
      _stmt.bindLong(_argIndex, oldPosition);
      _argIndex = 3;
      // A null id makes `favoriteId != NULL` unknown for every row, so no row is updated and 0 is
      // returned.
      if (id == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, id);
      }
      // Returns how many rows were shifted.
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
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateReverseOrder.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // Here argument 1 is the inclusive upper bound (`order` <= newPosition) and argument 2 the
      // exclusive lower bound (`order` > oldPosition); rows change only when oldPosition <
      // newPosition.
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
  public LiveData<List<FavoritePlace>> fetchAllForUser(String userName) {
    final String _sql = "SELECT * FROM places WHERE username = ? ORDER BY `order`";
    // The argument is bound once, when the method is called, and the same bound query is run on
    // every recompute.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (userName == null) {
      // A null user name matches no rows, giving an empty list instead of all users' places.
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userName);
    }
    // compute runs on the query executor whenever the LiveData becomes active or has been
    // invalidated.
    return new ComputableLiveData<List<FavoritePlace>>(__db.getQueryExecutor()) {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<FavoritePlace> compute() {
        // The observer is registered on the first compute, not at construction, so nothing is
        // tracked until the data is first observed.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("places") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              // Any change to `places` marks this LiveData stale, and the query is run again the
              // next time it is active.
              invalidate();
            }
          };
          // A weak observer does not keep this LiveData alive; once it is collected, the tracker
          // stops calling it.
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          // Column positions are looked up by name, so reads keep working if the column order in
          // the table changes; a missing column throws.
          final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
          final int _cursorIndexOfPicto = _cursor.getColumnIndexOrThrow("picto");
          final int _cursorIndexOfFavoriteId = _cursor.getColumnIndexOrThrow("favoriteId");
          final int _cursorIndexOfLocalId = _cursor.getColumnIndexOrThrow("localId");
          final int _cursorIndexOfUsername = _cursor.getColumnIndexOrThrow("username");
          final int _cursorIndexOfLabel = _cursor.getColumnIndexOrThrow("label");
          final int _cursorIndexOfOrder = _cursor.getColumnIndexOrThrow("order");
          final int _cursorIndexOfData = _cursor.getColumnIndexOrThrow("data");
          // Rows arrive sorted by `order` from the query and are added in cursor order, so the
          // list keeps that sort.
          final List<FavoritePlace> _result = new ArrayList<FavoritePlace>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final FavoritePlace _item;
            _item = new FavoritePlace();
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfType);
            _item.setType(EnumTypeConverter.toISPlace(_tmp));
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfPicto);
            _item.setPicto(EnumTypeConverter.toFavoriteIcon(_tmp_1));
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
            final String _tmp_2;
            _tmp_2 = _cursor.getString(_cursorIndexOfData);
            // The JSON text from the `data` column is parsed back into the place object.
            _item.setData(ISPlaceTypeConverter.toISPlace(_tmp_2));
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed even when mapping a row throws.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returns the pooled query object once this LiveData source is garbage collected.
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public LiveData<FavoritePlace> fetchById(String favoriteId) {
    final String _sql = "SELECT * FROM places WHERE favoriteId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (favoriteId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, favoriteId);
    }
    return new ComputableLiveData<FavoritePlace>(__db.getQueryExecutor()) {
      private InvalidationTracker.Observer _observer;

      @Override
      protected FavoritePlace compute() {
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("places") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
          final int _cursorIndexOfPicto = _cursor.getColumnIndexOrThrow("picto");
          final int _cursorIndexOfFavoriteId = _cursor.getColumnIndexOrThrow("favoriteId");
          final int _cursorIndexOfLocalId = _cursor.getColumnIndexOrThrow("localId");
          final int _cursorIndexOfUsername = _cursor.getColumnIndexOrThrow("username");
          final int _cursorIndexOfLabel = _cursor.getColumnIndexOrThrow("label");
          final int _cursorIndexOfOrder = _cursor.getColumnIndexOrThrow("order");
          final int _cursorIndexOfData = _cursor.getColumnIndexOrThrow("data");
          final FavoritePlace _result;
          // Only the first matching row is read; any further rows with the same `favoriteId` are
          // ignored.
          if(_cursor.moveToFirst()) {
            _result = new FavoritePlace();
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfType);
            _result.setType(EnumTypeConverter.toISPlace(_tmp));
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfPicto);
            _result.setPicto(EnumTypeConverter.toFavoriteIcon(_tmp_1));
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
            final String _tmp_2;
            _tmp_2 = _cursor.getString(_cursorIndexOfData);
            _result.setData(ISPlaceTypeConverter.toISPlace(_tmp_2));
          } else {
            // No matching row, or a null id, emits null instead of throwing.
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
