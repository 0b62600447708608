/*
 * Supplies the Room runtime with what BusDatabase needs at open time for the BusStop, BusService
 * and BusRoute tables. createOpenHelper builds a RoomOpenHelper whose delegate creates, drops and
 * validates these tables and notifies registered callbacks. createInvalidationTracker names the
 * same tables, so observers hear of writes to them. clearAllTables empties all three in one
 * transaction. Each DAO getter builds its DAO on first call and hands back that same instance
 * afterwards.
 */
package com.peldevia.buses.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.dravinia.BusServiceDao;
import app.dravinia.BusServiceDaoImpl;
import app.dravinia.BusStopDao;
import app.dravinia.BusStopDaoImpl;
import app.dravinia.RouteDao;
import app.dravinia.RouteDaoImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class BusDatabase_Impl extends BusDatabase {
  /**
   * Null until stopDao first runs; volatile, so the unlocked read in stopDao sees a fully built
   * instance once another thread has set it.
   */
  private volatile BusStopDao _busStopDao;

  private volatile BusServiceDao _busServiceDao;

  private volatile RouteDao _routeDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration config) {
    // Schema version 1; the two hash strings after the delegate let RoomOpenHelper check the
    // identity stored in room_master_table against this schema.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(final SupportSQLiteDatabase db) {
        // latitude and longitude are NOT NULL to match the double fields of BusStop, and stopCode
        // alone is the key.
        db.execSQL("CREATE TABLE IF NOT EXISTS `BusStop` (`stopCode` TEXT NOT NULL, `stopCode5` TEXT, `roadName` TEXT, `description` TEXT, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `indicator` TEXT, PRIMARY KEY(`stopCode`))");
        // The key pairs serviceNo with direction, so a service has one row per direction.
        db.execSQL("CREATE TABLE IF NOT EXISTS `BusService` (`serviceNo` TEXT NOT NULL, `direction` INTEGER NOT NULL, `operator` TEXT, `origin` TEXT, `destination` TEXT, PRIMARY KEY(`serviceNo`, `direction`))");
        // Each (serviceNo, direction, stopSequence) position in a route holds one stop code, which
        // may be null.
        db.execSQL("CREATE TABLE IF NOT EXISTS `BusRoute` (`serviceNo` TEXT NOT NULL, `direction` INTEGER NOT NULL, `stopSequence` INTEGER NOT NULL, `stopCode` TEXT, PRIMARY KEY(`serviceNo`, `direction`, `stopSequence`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Fixed row id 42 with INSERT OR REPLACE keeps a single identity row, and its hash equals
        // the first hash passed to RoomOpenHelper below.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '4cb9dc05bedd2d51962f6c34b3e74cb0')");
      }

      @Override
      public void dropAllTables(final SupportSQLiteDatabase db) {
        // Drops the three tables, then tells each callback that a destructive migration happened.
        db.execSQL("DROP TABLE IF EXISTS `BusStop`");
        db.execSQL("DROP TABLE IF EXISTS `BusService`");
        db.execSQL("DROP TABLE IF EXISTS `BusRoute`");
        // Copied to a local, so the null check and the loop see the same list.
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(final SupportSQLiteDatabase db) {
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(final SupportSQLiteDatabase db) {
        // mDatabase is set before invalidation tracking starts on this connection, and callbacks
        // run only after both are done.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(final SupportSQLiteDatabase db) {
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(final SupportSQLiteDatabase db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(final SupportSQLiteDatabase db) {
        // Each Column gives the name, the type, the not-null flag and the position in the primary
        // key, where 0 means not in the key; stopCode is position 1 here.
        final HashMap<String, TableInfo.Column> _columnsBusStop = new HashMap<String, TableInfo.Column>(7);
        _columnsBusStop.put("stopCode", new TableInfo.Column("stopCode", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBusStop.put("stopCode5", new TableInfo.Column("stopCode5", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBusStop.put("roadName", new TableInfo.Column("roadName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBusStop.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBusStop.put("latitude", new TableInfo.Column("latitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBusStop.put("longitude", new TableInfo.Column("longitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBusStop.put("indicator", new TableInfo.Column("indicator", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBusStop = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBusStop = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBusStop = new TableInfo("BusStop", _columnsBusStop, _foreignKeysBusStop, _indicesBusStop);
        // TableInfo.read reads the table as it exists in the file, and equals compares columns,
        // foreign keys and indices. The first table that does not match ends validation, with both
        // descriptions in the message.
        final TableInfo _existingBusStop = TableInfo.read(db, "BusStop");
        if (!_infoBusStop.equals(_existingBusStop)) {
          return new RoomOpenHelper.ValidationResult(false, "BusStop(app.dravinia.BusStop).\n"
                  + " Expected:\n" + _infoBusStop + "\n"
                  + " Found:\n" + _existingBusStop);
        }
        final HashMap<String, TableInfo.Column> _columnsBusService = new HashMap<String, TableInfo.Column>(5);
        _columnsBusService.put("serviceNo", new TableInfo.Column("serviceNo", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        // direction is key position 2, after serviceNo at 1, matching PRIMARY KEY(serviceNo,
        // direction).
        _columnsBusService.put("direction", new TableInfo.Column("direction", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBusService.put("operator", new TableInfo.Column("operator", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBusService.put("origin", new TableInfo.Column("origin", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBusService.put("destination", new TableInfo.Column("destination", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBusService = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBusService = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBusService = new TableInfo("BusService", _columnsBusService, _foreignKeysBusService, _indicesBusService);
        final TableInfo _existingBusService = TableInfo.read(db, "BusService");
        if (!_infoBusService.equals(_existingBusService)) {
          return new RoomOpenHelper.ValidationResult(false, "BusService(app.dravinia.BusService).\n"
                  + " Expected:\n" + _infoBusService + "\n"
                  + " Found:\n" + _existingBusService);
        }
        final HashMap<String, TableInfo.Column> _columnsBusRoute = new HashMap<String, TableInfo.Column>(4);
        _columnsBusRoute.put("serviceNo", new TableInfo.Column("serviceNo", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBusRoute.put("direction", new TableInfo.Column("direction", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        // stopSequence completes the three-part key at position 3.
        _columnsBusRoute.put("stopSequence", new TableInfo.Column("stopSequence", "INTEGER", true, 3, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBusRoute.put("stopCode", new TableInfo.Column("stopCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBusRoute = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBusRoute = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBusRoute = new TableInfo("BusRoute", _columnsBusRoute, _foreignKeysBusRoute, _indicesBusRoute);
        final TableInfo _existingBusRoute = TableInfo.read(db, "BusRoute");
        if (!_infoBusRoute.equals(_existingBusRoute)) {
          return new RoomOpenHelper.ValidationResult(false, "BusRoute(app.dravinia.BusRoute).\n"
                  + " Expected:\n" + _infoBusRoute + "\n"
                  + " Found:\n" + _existingBusRoute);
        }
        // Reached only when all three tables match.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "4cb9dc05bedd2d51962f6c34b3e74cb0", "e5f5ae3f823e03bd7332f161337de213");
    // config.name is the database name chosen when the database was built, and the factory in
    // config makes the actual helper.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // There are no shadow tables or views, so only writes to these three tables invalidate
    // observers.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "BusStop","BusService","BusRoute");
  }

  @Override
  public void clearAllTables() {
    // Deleting on the main thread is refused.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The three deletes share one transaction, so either all the tables empty or none do.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `BusStop`");
      _db.execSQL("DELETE FROM `BusService`");
      _db.execSQL("DELETE FROM `BusRoute`");
      super.setTransactionSuccessful();
    } finally {
      // Runs even if a delete throws. The checkpoint then flushes the write-ahead log, and VACUUM
      // runs only when no outer transaction is still open, since SQLite refuses VACUUM inside one.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Maps each DAO interface to the converter classes its implementation reports.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(BusStopDao.class, BusStopDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(BusServiceDao.class, BusServiceDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(RouteDao.class, RouteDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public BusStopDao stopDao() {
    // Double-checked locking: the fast path reads the volatile field without the lock, and the
    // recheck under the lock makes racing threads create only one BusStopDaoImpl.
    if (_busStopDao != null) {
      return _busStopDao;
    } else {
      synchronized(this) {
        if(_busStopDao == null) {
          _busStopDao = new BusStopDaoImpl(this);
        }
        return _busStopDao;
      }
    }
  }

  @Override
  public BusServiceDao busServiceDao() {
    // Same lazy single-instance pattern as stopDao.
    if (_busServiceDao != null) {
      return _busServiceDao;
    } else {
      synchronized(this) {
        if(_busServiceDao == null) {
          _busServiceDao = new BusServiceDaoImpl(this);
        }
        return _busServiceDao;
      }
    }
  }

  @Override
  public RouteDao routeDao() {
    // Same pattern for the route DAO.
    if (_routeDao != null) {
      return _routeDao;
    } else {
      synchronized(this) {
        if(_routeDao == null) {
          _routeDao = new RouteDaoImpl(this);
        }
        return _routeDao;
      }
    }
  }
}
