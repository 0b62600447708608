/*
 * Reads route data from the busroute table through Room. getRouteStops joins each route row to its
 * busstop row and maps the result into RouteStop objects in stop-sequence order. countStops counts
 * busroute rows for the same service and direction without the join. Both follow the acquire,
 * bind, query, close and release cycle on the shared RoomDatabase. The constructor also prepares
 * an insert-or-replace adapter and a delete-all statement for busroute.
 */
package app.dravinia;

import android.database.Cursor;

import androidx.room.SharedSQLiteStatement;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.EntityInsertionAdapter;
import androidx.room.util.DBUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import androidx.sqlite.db.SupportSQLiteStatement;

public final class RouteDaoImpl implements RouteDao {
  private final RoomDatabase __db;
  /**
   * Binds serviceNo, direction, stopSequence and stopCode in that order; the two ints always bind
   * as numbers.
   */
  private final EntityInsertionAdapter<BusRoute> __insertionAdapterOfBusRoute;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public RouteDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBusRoute = new EntityInsertionAdapter<BusRoute>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `BusRoute` (`serviceNo`,`direction`,`stopSequence`,`stopCode`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final BusRoute entity) {
        if (entity.serviceNo == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.serviceNo);
        }
        statement.bindLong(2, entity.direction);
        statement.bindLong(3, entity.stopSequence);
        if (entity.stopCode == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.stopCode);
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM busroute";
        return _query;
      }
    };
  }

  @Override
  public List<RouteStop> getRouteStops(final String serviceNo, final int direction) {
    // An inner join, so a route row whose stopCode has no busstop row is dropped.
    // busroute.stopCode is qualified because both tables have a stopCode column, while the other
    // selected columns exist only in busstop. Rows come back ordered by stopSequence.
    final String _sql = "SELECT busroute.stopCode,roadName,description,latitude,longitude,indicator,stopCode5 FROM busroute JOIN busstop on busroute.stopCode=busstop.stopCode WHERE serviceNo=? and direction=? order by stopSequence";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (serviceNo == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, serviceNo);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, direction);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Fields are read by position 0 to 6, following the SELECT list, so reordering that list
      // requires changing these indices too.
      final List<RouteStop> _result = new ArrayList<RouteStop>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final RouteStop _item;
        _item = new RouteStop();
        if (_cursor.isNull(0)) {
          _item.stopCode = null;
        } else {
          _item.stopCode = _cursor.getString(0);
        }
        if (_cursor.isNull(1)) {
          _item.roadName = null;
        } else {
          _item.roadName = _cursor.getString(1);
        }
        if (_cursor.isNull(2)) {
          _item.description = null;
        } else {
          _item.description = _cursor.getString(2);
        }
        // Latitude and longitude are read as doubles without a null check.
        _item.latitude = _cursor.getDouble(3);
        _item.longitude = _cursor.getDouble(4);
        if (_cursor.isNull(5)) {
          _item.indicator = null;
        } else {
          _item.indicator = _cursor.getString(5);
        }
        if (_cursor.isNull(6)) {
          _item.stopCode5 = null;
        } else {
          _item.stopCode5 = _cursor.getString(6);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Counts busroute rows only, so the count can exceed the size of getRouteStops' list when some
   * stop codes lack a busstop row. Three route rows with one unknown stop give 3 here but two
   * RouteStop entries.
   */
  @Override
  public int countStops(final String serviceNo, final int direction) {
    final String _sql = "SELECT COUNT(*) FROM busroute WHERE serviceNo=? and direction=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (serviceNo == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, serviceNo);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, direction);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // COUNT(*) returns one row even when nothing matches, holding 0 in that case.
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      // The cursor is closed and the statement released even if reading the count throws.
      _cursor.close();
      _statement.release();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
