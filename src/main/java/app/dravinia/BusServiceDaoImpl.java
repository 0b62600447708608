/*
 * Runs the busservice table's queries through Room on a shared RoomDatabase. Each read method
 * acquires a pooled RoomSQLiteQuery and binds any arguments by 1-based index. It then opens a
 * cursor with DBUtil.query, turns every row into a BusService, and closes the cursor and releases
 * the statement in finally. Null string arguments bind as SQL NULL and null string columns read
 * back as null, while direction is a primitive int throughout. The constructor also prepares an
 * insert-or-replace adapter and a delete-all statement against the same database.
 */
package app.dravinia;

import android.database.Cursor;

import androidx.room.SharedSQLiteStatement;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.EntityInsertionAdapter;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import androidx.sqlite.db.SupportSQLiteStatement;

public final class BusServiceDaoImpl implements BusServiceDao {
  private final RoomDatabase __db;
  /**
   * Writes a BusService's five fields into the INSERT OR REPLACE statement; in SQLite a row that
   * clashes on a unique or primary key replaces the existing row instead of failing.
   */
  private final EntityInsertionAdapter<BusService> __insertionAdapterOfBusService;

  /**
   * Clears every busservice row; SharedSQLiteStatement lets one compiled statement be reused
   * across calls.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public BusServiceDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBusService = new EntityInsertionAdapter<BusService>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `BusService` (`serviceNo`,`direction`,`operator`,`origin`,`destination`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final BusService entity) {
        // Placeholder indices follow the column list in createQuery, so changing that list means
        // renumbering every bind here.
        if (entity.serviceNo == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.serviceNo);
        }
        // direction is a primitive, so it always binds as an integer and never as NULL.
        statement.bindLong(2, entity.direction);
        if (entity.operator == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.operator);
        }
        if (entity.origin == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.origin);
        }
        if (entity.destination == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.destination);
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // SQLite matches table names case-insensitively, so busservice here and `BusService` in
        // the insert are one table.
        final String _query = "DELETE FROM busservice";
        return _query;
      }
    };
  }

  /**
   * The argument goes straight into LIKE, so any wildcards come from the caller. "1%" matches
   * services 1, 10 and 12A, while "12" alone matches only 12, ignoring ASCII case. Rows must also
   * have operator 'bus'. A null argument binds NULL, which LIKE never matches, so the result is an
   * empty list.
   */
  @Override
  public List<BusService> searchServices(final String no) {
    final String _sql = "SELECT * FROM busservice WHERE serviceNo like ? and operator='bus'";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (no == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, no);
    }
    // Room's guard that fails fast if this blocking read is called from within a suspending
    // transaction.
    __db.assertNotSuspendingTransaction();
    // false asks Room not to copy the cursor into memory first; null supplies no cancellation
    // signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once per query; a missing column throws here,
      // before any row is read.
      final int _cursorIndexOfServiceNo = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceNo");
      final int _cursorIndexOfDirection = CursorUtil.getColumnIndexOrThrow(_cursor, "direction");
      final int _cursorIndexOfOperator = CursorUtil.getColumnIndexOrThrow(_cursor, "operator");
      final int _cursorIndexOfOrigin = CursorUtil.getColumnIndexOrThrow(_cursor, "origin");
      final int _cursorIndexOfDestination = CursorUtil.getColumnIndexOrThrow(_cursor, "destination");
      // Sized to the row count; no matches still returns an empty list, never null.
      final List<BusService> _result = new ArrayList<BusService>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final BusService _item;
        final String _tmpServiceNo;
        if (_cursor.isNull(_cursorIndexOfServiceNo)) {
          _tmpServiceNo = null;
        } else {
          _tmpServiceNo = _cursor.getString(_cursorIndexOfServiceNo);
        }
        final int _tmpDirection;
        // No null check here, unlike the string columns, because the value lands in a primitive
        // int.
        _tmpDirection = _cursor.getInt(_cursorIndexOfDirection);
        final String _tmpOperator;
        if (_cursor.isNull(_cursorIndexOfOperator)) {
          _tmpOperator = null;
        } else {
          _tmpOperator = _cursor.getString(_cursorIndexOfOperator);
        }
        final String _tmpOrigin;
        if (_cursor.isNull(_cursorIndexOfOrigin)) {
          _tmpOrigin = null;
        } else {
          _tmpOrigin = _cursor.getString(_cursorIndexOfOrigin);
        }
        final String _tmpDestination;
        if (_cursor.isNull(_cursorIndexOfDestination)) {
          _tmpDestination = null;
        } else {
          _tmpDestination = _cursor.getString(_cursorIndexOfDestination);
        }
        _item = new BusService(_tmpServiceNo,_tmpDirection,_tmpOperator,_tmpOrigin,_tmpDestination);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs even if mapping throws, so the cursor is always closed and the statement goes back to
      // RoomSQLiteQuery's pool.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Exact match on both number and direction. Returns null when nothing matches, including when
   * service is null, since = NULL is never true in SQL. If several rows match, only the first one
   * the cursor yields is kept.
   */
  @Override
  public BusService getService(final String service, final int direction) {
    final String _sql = "SELECT * FROM busservice WHERE serviceNo=? and direction=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (service == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, service);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, direction);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfServiceNo = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceNo");
      final int _cursorIndexOfDirection = CursorUtil.getColumnIndexOrThrow(_cursor, "direction");
      final int _cursorIndexOfOperator = CursorUtil.getColumnIndexOrThrow(_cursor, "operator");
      final int _cursorIndexOfOrigin = CursorUtil.getColumnIndexOrThrow(_cursor, "origin");
      final int _cursorIndexOfDestination = CursorUtil.getColumnIndexOrThrow(_cursor, "destination");
      final BusService _result;
      // moveToFirst is false on an empty cursor, which selects the null result below.
      if (_cursor.moveToFirst()) {
        final String _tmpServiceNo;
        if (_cursor.isNull(_cursorIndexOfServiceNo)) {
          _tmpServiceNo = null;
        } else {
          _tmpServiceNo = _cursor.getString(_cursorIndexOfServiceNo);
        }
        final int _tmpDirection;
        _tmpDirection = _cursor.getInt(_cursorIndexOfDirection);
        final String _tmpOperator;
        if (_cursor.isNull(_cursorIndexOfOperator)) {
          _tmpOperator = null;
        } else {
          _tmpOperator = _cursor.getString(_cursorIndexOfOperator);
        }
        final String _tmpOrigin;
        if (_cursor.isNull(_cursorIndexOfOrigin)) {
          _tmpOrigin = null;
        } else {
          _tmpOrigin = _cursor.getString(_cursorIndexOfOrigin);
        }
        final String _tmpDestination;
        if (_cursor.isNull(_cursorIndexOfDestination)) {
          _tmpDestination = null;
        } else {
          _tmpDestination = _cursor.getString(_cursorIndexOfDestination);
        }
        _result = new BusService(_tmpServiceNo,_tmpDirection,_tmpOperator,_tmpOrigin,_tmpDestination);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * No ORDER BY, so the list follows whatever order SQLite returns; only operator 'bus' rows are
   * included.
   */
  @Override
  public List<BusService> getAll() {
    final String _sql = "SELECT * FROM busservice WHERE operator='bus'";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfServiceNo = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceNo");
      final int _cursorIndexOfDirection = CursorUtil.getColumnIndexOrThrow(_cursor, "direction");
      final int _cursorIndexOfOperator = CursorUtil.getColumnIndexOrThrow(_cursor, "operator");
      final int _cursorIndexOfOrigin = CursorUtil.getColumnIndexOrThrow(_cursor, "origin");
      final int _cursorIndexOfDestination = CursorUtil.getColumnIndexOrThrow(_cursor, "destination");
      final List<BusService> _result = new ArrayList<BusService>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final BusService _item;
        final String _tmpServiceNo;
        if (_cursor.isNull(_cursorIndexOfServiceNo)) {
          _tmpServiceNo = null;
        } else {
          _tmpServiceNo = _cursor.getString(_cursorIndexOfServiceNo);
        }
        final int _tmpDirection;
        _tmpDirection = _cursor.getInt(_cursorIndexOfDirection);
        final String _tmpOperator;
        if (_cursor.isNull(_cursorIndexOfOperator)) {
          _tmpOperator = null;
        } else {
          _tmpOperator = _cursor.getString(_cursorIndexOfOperator);
        }
        final String _tmpOrigin;
        if (_cursor.isNull(_cursorIndexOfOrigin)) {
          _tmpOrigin = null;
        } else {
          _tmpOrigin = _cursor.getString(_cursorIndexOfOrigin);
        }
        final String _tmpDestination;
        if (_cursor.isNull(_cursorIndexOfDestination)) {
          _tmpDestination = null;
        } else {
          _tmpDestination = _cursor.getString(_cursorIndexOfDestination);
        }
        _item = new BusService(_tmpServiceNo,_tmpDirection,_tmpOperator,_tmpOrigin,_tmpDestination);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Empty because every column maps directly to a String or int, so no type converters are needed.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
