package app.dravinia;

import android.database.Cursor;

import j0.a0_2;
import j0.u_2;
import j0.x_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import n0.m_2;

/**
 * Every query closes its cursor in a finally block, so a failure while building rows leaves no
 * cursor open.
 */
public final class BusStopDaoImpl implements BusStopDao {
  private final u_2 __db;
  private final j0.i_2<BusStop> __insertionAdapterOfBusStop;

  private final a0_2 __preparedStmtOfDeleteAll;

  public BusStopDaoImpl(final u_2 __db) {
    this.__db = __db;
    this.__insertionAdapterOfBusStop = new j0.i_2<BusStop>(__db) {
      @Override
      public String e() {
        // INSERT OR REPLACE makes a row that collides on a key replace the stored row instead of
        // failing. This column order differs from the SELECT list in RouteDaoImpl.
        return "INSERT OR REPLACE INTO `BusStop` (`stopCode`,`stopCode5`,`roadName`,`description`,`latitude`,`longitude`,`indicator`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void i(final m_2 statement, final BusStop entity) {
        // Parameter indexes 1 to 7 follow the column list of the INSERT text; latitude and
        // longitude at 5 and 6 are primitives and never null.
        if (entity.stopCode == null) {
          statement.b0(1);
        } else {
          statement.I(1, entity.stopCode);
        }
        if (entity.stopCode5 == null) {
          statement.b0(2);
        } else {
          statement.I(2, entity.stopCode5);
        }
        if (entity.roadName == null) {
          statement.b0(3);
        } else {
          statement.I(3, entity.roadName);
        }
        if (entity.description == null) {
          statement.b0(4);
        } else {
          statement.I(4, entity.description);
        }
        statement.e0(5, entity.latitude);
        statement.e0(6, entity.longitude);
        if (entity.indicator == null) {
          statement.b0(7);
        } else {
          statement.I(7, entity.indicator);
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new a0_2(__db) {
      @Override
      public String e() {
        final String _query = "DELETE FROM busstop";
        return _query;
      }
    };
  }

  @Override
  public List<BusStop> searchStops(final String query) {
    // One pattern is tested against code, description and road name. A stop that matches in
    // several columns still appears only once, because OR filters a single scan. Callers supply
    // any wildcards, and there is no ORDER BY.
    final String _sql = "SELECT * FROM busstop WHERE stopCode like ? OR description like ? OR roadName like ?";
    final x_2 _statement = x_2.c(_sql, 3);
    // The query has three placeholders that all take the same value, so any change to the pattern
    // must apply to all three.
    int _argIndex = 1;
    if (query == null) {
      _statement.b0(_argIndex);
    } else {
      _statement.I(_argIndex, query);
    }
    _argIndex = 2;
    if (query == null) {
      _statement.b0(_argIndex);
    } else {
      _statement.I(_argIndex, query);
    }
    _argIndex = 3;
    if (query == null) {
      _statement.b0(_argIndex);
    } else {
      _statement.I(_argIndex, query);
    }
    __db.d();
    final Cursor _cursor = l0.b_2.b(__db, _statement, false, null);
    try {
      final int _cursorIndexOfStopCode = l0.a_2.e(_cursor, "stopCode");
      final int _cursorIndexOfStopCode5 = l0.a_2.e(_cursor, "stopCode5");
      final int _cursorIndexOfRoadName = l0.a_2.e(_cursor, "roadName");
      final int _cursorIndexOfDescription = l0.a_2.e(_cursor, "description");
      final int _cursorIndexOfLatitude = l0.a_2.e(_cursor, "latitude");
      final int _cursorIndexOfLongitude = l0.a_2.e(_cursor, "longitude");
      final int _cursorIndexOfIndicator = l0.a_2.e(_cursor, "indicator");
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
        // Primitive latitude and longitude are read without a null check, unlike the text columns.
        _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        final double _tmpLongitude;
        _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        final String _tmpIndicator;
        if (_cursor.isNull(_cursorIndexOfIndicator)) {
          _tmpIndicator = null;
        } else {
          _tmpIndicator = _cursor.getString(_cursorIndexOfIndicator);
        }
        // Argument order is stopCode, stopCode5, roadName, description, latitude, longitude,
        // indicator, the same as the INSERT column list.
        _item = new BusStop(_tmpStopCode,_tmpStopCode5,_tmpRoadName,_tmpDescription,_tmpLatitude,_tmpLongitude,_tmpIndicator);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.f();
    }
  }

  @Override
  public BusStop getStop(final String code) {
    // Exact match on stopCode, with no wildcards, unlike searchStops.
    final String _sql = "SELECT * FROM busstop WHERE stopCode=?";
    final x_2 _statement = x_2.c(_sql, 1);
    int _argIndex = 1;
    if (code == null) {
      _statement.b0(_argIndex);
    } else {
      _statement.I(_argIndex, code);
    }
    __db.d();
    final Cursor _cursor = l0.b_2.b(__db, _statement, false, null);
    try {
      final int _cursorIndexOfStopCode = l0.a_2.e(_cursor, "stopCode");
      final int _cursorIndexOfStopCode5 = l0.a_2.e(_cursor, "stopCode5");
      final int _cursorIndexOfRoadName = l0.a_2.e(_cursor, "roadName");
      final int _cursorIndexOfDescription = l0.a_2.e(_cursor, "description");
      final int _cursorIndexOfLatitude = l0.a_2.e(_cursor, "latitude");
      final int _cursorIndexOfLongitude = l0.a_2.e(_cursor, "longitude");
      final int _cursorIndexOfIndicator = l0.a_2.e(_cursor, "indicator");
      final BusStop _result;
      // Only the first matching row is mapped; no match gives null.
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
      _statement.f();
    }
  }

  @Override
  public List<BusStop> getAll() {
    // The stored values are compared as they are, so for text codes "10" sorts before "9".
    final String _sql = "SELECT * FROM busstop order by stopCode";
    final x_2 _statement = x_2.c(_sql, 0);
    __db.d();
    final Cursor _cursor = l0.b_2.b(__db, _statement, false, null);
    try {
      final int _cursorIndexOfStopCode = l0.a_2.e(_cursor, "stopCode");
      final int _cursorIndexOfStopCode5 = l0.a_2.e(_cursor, "stopCode5");
      final int _cursorIndexOfRoadName = l0.a_2.e(_cursor, "roadName");
      final int _cursorIndexOfDescription = l0.a_2.e(_cursor, "description");
      final int _cursorIndexOfLatitude = l0.a_2.e(_cursor, "latitude");
      final int _cursorIndexOfLongitude = l0.a_2.e(_cursor, "longitude");
      final int _cursorIndexOfIndicator = l0.a_2.e(_cursor, "indicator");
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
      _cursor.close();
      _statement.f();
    }
  }

  /**
   * No converters are needed, since every column maps to a String or a double.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
