/*
 * Runs the busstop table's queries through Room on a shared RoomDatabase. Every read follows the
 * same cycle: acquire a pooled RoomSQLiteQuery, bind any arguments and open a cursor with
 * DBUtil.query. It then builds one BusStop per row from seven columns, and closes the cursor and
 * releases the statement in finally. Text columns may come back null, while latitude and longitude
 * are read as primitive doubles. The constructor also prepares an insert-or-replace adapter and a
 * delete-all statement for the table.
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

public final class BusStopDaoImpl implements BusStopDao {
  private final RoomDatabase __db;
  /**
   * Fills the seven placeholders of an INSERT OR REPLACE, so a stop clashing with an existing row
   * on a unique or primary key overwrites it.
   */
  private final EntityInsertionAdapter<BusStop> __insertionAdapterOfBusStop;

  /**
   * Reusable statement that removes every busstop row in one DELETE.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public BusStopDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBusStop = new EntityInsertionAdapter<BusStop>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `BusStop` (`stopCode`,`stopCode5`,`roadName`,`description`,`latitude`,`longitude`,`indicator`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final BusStop entity) {
        // Binds run in the createQuery column order, with index 1 for stopCode and index 7 for
        // indicator, so the two lists must change together.
        if (entity.stopCode == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.stopCode);
        }
        if (entity.stopCode5 == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.stopCode5);
        }
        if (entity.roadName == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.roadName);
        }
        if (entity.description == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.description);
        }
        // Coordinates are primitive doubles, so they always bind as numbers, never NULL.
        statement.bindDouble(5, entity.latitude);
        statement.bindDouble(6, entity.longitude);
        if (entity.indicator == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.indicator);
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // SQLite compares table names without regard to case, so busstop and `BusStop` refer to
        // the same table.
        final String _query = "DELETE FROM busstop";
        return _query;
      }
    };
  }

  /**
   * One pattern is tested against stopCode, description and roadName, and a row matches if any of
   * them does. The caller supplies any wildcards. "%Rd%" finds every stop whose road name or
   * description contains Rd, whereas plain text without % matches only whole values. A null query
   * matches nothing and returns an empty list.
   */
  @Override
  public List<BusStop> searchStops(final String query) {
    final String _sql = "SELECT * FROM busstop WHERE stopCode like ? OR description like ? OR roadName like ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    // The SQL has three placeholders, so the same value is bound separately at indices 1, 2 and 3.
    int _argIndex = 1;
    if (query == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, query);
    }
    _argIndex = 2;
    if (query == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, query);
    }
    _argIndex = 3;
    if (query == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, query);
    }
    // Room check that throws if this blocking query runs inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    // The false flag tells Room not to copy results into a memory cursor; null means the query
    // cannot be cancelled.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are resolved by name rather than position, so SELECT * keeps working if the
      // table's column order changes; a missing column throws.
      final int _cursorIndexOfStopCode = CursorUtil.getColumnIndexOrThrow(_cursor, "stopCode");
      final int _cursorIndexOfStopCode5 = CursorUtil.getColumnIndexOrThrow(_cursor, "stopCode5");
      final int _cursorIndexOfRoadName = CursorUtil.getColumnIndexOrThrow(_cursor, "roadName");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfIndicator = CursorUtil.getColumnIndexOrThrow(_cursor, "indicator");
      // Initial capacity equals the row count; a search with no hits returns an empty list.
      final List<BusStop> _result = new ArrayList<BusStop>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final BusStop _item;
        final String _tmpStopCode;
        if (_cursor.isNull(_cursorIndexOfStopCode)) {
          _tmpStopCode = null;
        } else {
          _tmpStopCode = _cursor.getString(_cursorIndexOfStopCode);
        }
        final String _tmpStopCode5;
        if (_cursor.isNull(_cursorIndexOfStopCode5)) {
          _tmpStopCode5 = null;
        } else {
          _tmpStopCode5 = _cursor.getString(_cursorIndexOfStopCode5);
        }
        final String _tmpRoadName;
        if (_cursor.isNull(_cursorIndexOfRoadName)) {
          _tmpRoadName = null;
        } else {
          _tmpRoadName = _cursor.getString(_cursorIndexOfRoadName);
        }
        final String _tmpDescription;
        if (_cursor.isNull(_cursorIndexOfDescription)) {
          _tmpDescription = null;
        } else {
          _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        }
        final double _tmpLatitude;
        // Coordinates are read straight into doubles without a null check, unlike the text
        // columns.
        _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        final double _tmpLongitude;
        _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        final String _tmpIndicator;
        if (_cursor.isNull(_cursorIndexOfIndicator)) {
          _tmpIndicator = null;
        } else {
          _tmpIndicator = _cursor.getString(_cursorIndexOfIndicator);
        }
        // Argument order must match BusStop's constructor: code, code5, road, description,
        // latitude, longitude, indicator.
        _item = new BusStop(_tmpStopCode,_tmpStopCode5,_tmpRoadName,_tmpDescription,_tmpLatitude,_tmpLongitude,_tmpIndicator);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Cleanup runs on success and on exceptions alike, closing the cursor and returning the
      // statement to the pool.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Exact match on stopCode. Returns the first matching row, or null when there is none. A null
   * code binds NULL, and stopCode = NULL is never true, so that case also yields null.
   */
  @Override
  public BusStop getStop(final String code) {
    final String _sql = "SELECT * FROM busstop WHERE stopCode=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (code == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, code);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfStopCode = CursorUtil.getColumnIndexOrThrow(_cursor, "stopCode");
      final int _cursorIndexOfStopCode5 = CursorUtil.getColumnIndexOrThrow(_cursor, "stopCode5");
      final int _cursorIndexOfRoadName = CursorUtil.getColumnIndexOrThrow(_cursor, "roadName");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfIndicator = CursorUtil.getColumnIndexOrThrow(_cursor, "indicator");
      final BusStop _result;
      // An empty cursor makes moveToFirst false and the method returns null instead of a stop.
      if (_cursor.moveToFirst()) {
        final String _tmpStopCode;
        if (_cursor.isNull(_cursorIndexOfStopCode)) {
          _tmpStopCode = null;
        } else {
          _tmpStopCode = _cursor.getString(_cursorIndexOfStopCode);
        }
        final String _tmpStopCode5;
        if (_cursor.isNull(_cursorIndexOfStopCode5)) {
          _tmpStopCode5 = null;
        } else {
          _tmpStopCode5 = _cursor.getString(_cursorIndexOfStopCode5);
        }
        final String _tmpRoadName;
        if (_cursor.isNull(_cursorIndexOfRoadName)) {
          _tmpRoadName = null;
        } else {
          _tmpRoadName = _cursor.getString(_cursorIndexOfRoadName);
        }
        final String _tmpDescription;
        if (_cursor.isNull(_cursorIndexOfDescription)) {
          _tmpDescription = null;
        } else {
          _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        }
        final double _tmpLatitude;
        _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        final double _tmpLongitude;
        _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        final String _tmpIndicator;
        if (_cursor.isNull(_cursorIndexOfIndicator)) {
          _tmpIndicator = null;
        } else {
          _tmpIndicator = _cursor.getString(_cursorIndexOfIndicator);
        }
        _result = new BusStop(_tmpStopCode,_tmpStopCode5,_tmpRoadName,_tmpDescription,_tmpLatitude,_tmpLongitude,_tmpIndicator);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<BusStop> getAll() {
    // Every stop, sorted ascending by stopCode so callers get a stable order.
    final String _sql = "SELECT * FROM busstop order by stopCode";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfStopCode = CursorUtil.getColumnIndexOrThrow(_cursor, "stopCode");
      final int _cursorIndexOfStopCode5 = CursorUtil.getColumnIndexOrThrow(_cursor, "stopCode5");
      final int _cursorIndexOfRoadName = CursorUtil.getColumnIndexOrThrow(_cursor, "roadName");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfIndicator = CursorUtil.getColumnIndexOrThrow(_cursor, "indicator");
      // An empty table yields an empty list rather than null.
      final List<BusStop> _result = new ArrayList<BusStop>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final BusStop _item;
        final String _tmpStopCode;
        if (_cursor.isNull(_cursorIndexOfStopCode)) {
          _tmpStopCode = null;
        } else {
          _tmpStopCode = _cursor.getString(_cursorIndexOfStopCode);
        }
        final String _tmpStopCode5;
        if (_cursor.isNull(_cursorIndexOfStopCode5)) {
          _tmpStopCode5 = null;
        } else {
          _tmpStopCode5 = _cursor.getString(_cursorIndexOfStopCode5);
        }
        final String _tmpRoadName;
        if (_cursor.isNull(_cursorIndexOfRoadName)) {
          _tmpRoadName = null;
        } else {
          _tmpRoadName = _cursor.getString(_cursorIndexOfRoadName);
        }
        final String _tmpDescription;
        if (_cursor.isNull(_cursorIndexOfDescription)) {
          _tmpDescription = null;
        } else {
          _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        }
        final double _tmpLatitude;
        _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        final double _tmpLongitude;
        _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        final String _tmpIndicator;
        if (_cursor.isNull(_cursorIndexOfIndicator)) {
          _tmpIndicator = null;
        } else {
          _tmpIndicator = _cursor.getString(_cursorIndexOfIndicator);
        }
        _item = new BusStop(_tmpStopCode,_tmpStopCode5,_tmpRoadName,_tmpDescription,_tmpLatitude,_tmpLongitude,_tmpIndicator);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Same cleanup as the other reads: close the cursor, then hand the statement back.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * No type converters required, since all BusStop columns map to String or double.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
