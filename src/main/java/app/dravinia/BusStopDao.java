/*
 * Finds bus stops by text pattern, exact code, or all.
 */
package app.dravinia;

import java.util.List;

public interface BusStopDao {
    List<BusStop> searchStops(String query);

    BusStop getStop(String code);

    List<BusStop> getAll();
}
