package com.peldevia.buses.db;

import androidx.room.RoomDatabase;

import app.dravinia.BusServiceDao;
import app.dravinia.BusStopDao;
import app.dravinia.RouteDao;

/**
 * The stops, services and routes, opened from the asset tests.db.
 */
public abstract class BusDatabase extends RoomDatabase {
    public abstract BusStopDao stopDao();

    public abstract BusServiceDao busServiceDao();

    public abstract RouteDao routeDao();
}
