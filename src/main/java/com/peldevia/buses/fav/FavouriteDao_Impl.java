/*
 * Runs the SQL on the favourite table for FavouriteDao. add and remove each borrow a prepared
 * statement shared through SharedSQLiteStatement, bind the stop code, run it inside its own
 * transaction and give the statement back. getAll reads every stored code with a one-off query.
 */
package com.peldevia.buses.fav;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FavouriteDao_Impl implements FavouriteDao {
  private final RoomDatabase __db;

  /**
   * Prepared once and reused across calls; acquire and release bracket each use.
   */
  private final SharedSQLiteStatement __preparedStmtOfAdd;

  private final SharedSQLiteStatement __preparedStmtOfRemove;

  public FavouriteDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__preparedStmtOfAdd = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE makes adding an existing code overwrite its row instead of failing on the
        // key.
        final String _query = "INSERT OR REPLACE INTO favourite (stopCode) VALUES (?)";
        return _query;
      }
    };
    this.__preparedStmtOfRemove = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removing a code that is not stored deletes no rows and raises nothing.
        final String _query = "DELETE FROM favourite WHERE stopCode=?";
        return _query;
      }
    };
  }

  @Override
  public void add(final String stopCode) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfAdd.acquire();
    int _argIndex = 1;
    // A null code binds SQL NULL rather than a string.
    if (stopCode == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, stopCode);
    }
    try {
      __db.beginTransaction();
      try {
        _stmt.executeInsert();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      // Release runs in the outer finally, so the statement goes back even when the transaction
      // throws.
      __preparedStmtOfAdd.release(_stmt);
    }
  }

  @Override
  public void remove(final String stopCode) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfRemove.acquire();
    int _argIndex = 1;
    if (stopCode == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, stopCode);
    }
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfRemove.release(_stmt);
    }
  }

  @Override
  public List<String> getAll() {
    final String _sql = "SELECT stopCode FROM favourite";
    // Zero bind arguments; the query object is released, and the cursor closed, in the finally
    // below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Sized from the row count; a null column value is added to the list as null.
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _item;
        if (_cursor.isNull(0)) {
          _item = null;
        } else {
          _item = _cursor.getString(0);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
