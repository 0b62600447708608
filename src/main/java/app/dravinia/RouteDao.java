/*
 * Lists a service direction's stops in order, or counts them.
 */
package app.dravinia;

import java.util.List;

public interface RouteDao {
    List<RouteStop> getRouteStops(String serviceNo, int direction);

    int countStops(String serviceNo, int direction);
}
