/*
 * Loads stops from the bus database, keeps those that pass the favourites and distance filters,
 * and returns them nearest first with a map of rounded distances by stopCode.
 */
package app.dravinia;

import android.location.Location;
import android.util.Pair;

import com.peldevia.buses.MyApplication;
import com.peldevia.buses.utils.LocationUtils;

import favourites.FavouriteStore;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * Stops from the bus database, nearest first, with their distances in whole metres keyed by
 * stopCode.
 */
public class StopRepository {
    public static Pair<List<BusStop>, HashMap<String, Integer>> findStops(Location location, String filter, boolean favouritesOnly, long maxMetres) {
        BusStopDao dao = MyApplication.getBusDatabase().stopDao();
        // An empty filter loads every stop; otherwise the filter becomes a LIKE pattern, so "King"
        // turns into "%King%".
        List<BusStop> found = filter.isEmpty() ? dao.getAll() : dao.searchStops("%" + filter + "%");
        List<BusStop> stops = new ArrayList<>();
        HashMap<String, Integer> distances = new HashMap<>();
        for (BusStop stop : found) {
            if (favouritesOnly && !FavouriteStore.isFavourite(stop.stopCode)) continue;
            int metres = Math.round(location.distanceTo(LocationUtils.createLocation(stop.latitude, stop.longitude)));
            // A maxMetres of zero or less turns the limit off; with 500, a stop 500.4 m away
            // rounds to 500 and is kept.
            if (maxMetres > 0 && metres > maxMetres) continue;
            stops.add(stop);
            distances.put(stop.stopCode, metres);
        }
        stops.sort(Comparator.comparing(stop -> distances.get(stop.stopCode)));
        return new Pair<>(stops, distances);
    }
}
