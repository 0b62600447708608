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
 * Every query closes its cursor in a finally block, so an exception while mapping rows leaves no
 * cursor open.
 */
public final class RouteDaoImpl implements RouteDao {
  private final u_2 __db;
  private final j0.i_2<BusRoute> __insertionAdapterOfBusRoute;

  private final a0_2 __preparedStmtOfDeleteAll;

  public RouteDaoImpl(final u_2 __db) {
    this.__db = __db;
    this.__insertionAdapterOfBusRoute = new j0.i_2<BusRoute>(__db) {
      @Override
      public String e() {
        // INSERT OR REPLACE makes a row that collides on a key replace the stored row instead of
        // failing.
        return "INSERT OR REPLACE INTO `BusRoute` (`serviceNo`,`direction`,`stopSequence`,`stopCode`) VALUES (?,?,?,?)";
      }

      @Override
      public void i(final m_2 statement, final BusRoute entity) {
        if (entity.serviceNo == null) {
          statement.b0(1);
        } else {
          statement.I(1, entity.serviceNo);
        }
        statement.I0(2, entity.direction);
        statement.I0(3, entity.stopSequence);
        if (entity.stopCode == null) {
          statement.b0(4);
        } else {
          statement.I(4, entity.stopCode);
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new a0_2(__db) {
      @Override
      public String e() {
        final String _query = "DELETE FROM busroute";
        return _query;
      }
    };
  }

  @Override
  public List<RouteStop> getRouteStops(final String serviceNo, final int direction) {
    // The inner join drops busroute rows whose stopCode has no busstop row, so this list can be
    // shorter than countStops for the same arguments.
    final String _sql = "SELECT busroute.stopCode,roadName,description,latitude,longitude,indicator,stopCode5 FROM busroute JOIN busstop on busroute.stopCode=busstop.stopCode WHERE serviceNo=? and direction=? order by stopSequence";
    final x_2 _statement = x_2.c(_sql, 2);
    int _argIndex = 1;
    if (serviceNo == null) {
      _statement.b0(_argIndex);
    } else {
      _statement.I(_argIndex, serviceNo);
    }
    _argIndex = 2;
    _statement.I0(_argIndex, direction);
    __db.d();
    final Cursor _cursor = l0.b_2.b(__db, _statement, false, null);
    try {
      final List<RouteStop> _result = new ArrayList<RouteStop>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final RouteStop _item;
        _item = new RouteStop();
        // Columns are read by position, so indexes 0 to 6 must keep the order of the SELECT list
        // above.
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
        // latitude and longitude are primitive fields that cannot hold null, so they skip the null
        // check.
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
      _statement.f();
    }
  }

  @Override
  public int countStops(final String serviceNo, final int direction) {
    final String _sql = "SELECT COUNT(*) FROM busroute WHERE serviceNo=? and direction=?";
    final x_2 _statement = x_2.c(_sql, 2);
    int _argIndex = 1;
    if (serviceNo == null) {
      _statement.b0(_argIndex);
    } else {
      _statement.I(_argIndex, serviceNo);
    }
    _argIndex = 2;
    _statement.I0(_argIndex, direction);
    __db.d();
    final Cursor _cursor = l0.b_2.b(__db, _statement, false, null);
    try {
      final int _result;
      // COUNT(*) always yields exactly one row; the 0 branch covers only an empty cursor.
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.f();
    }
  }

  /**
   * No converters are needed, since every column maps to a String, int or double.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
