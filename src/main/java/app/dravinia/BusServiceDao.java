/*
 * Finds bus services by number pattern, number and direction, or all.
 */
package app.dravinia;

import java.util.List;

public interface BusServiceDao {
    List<BusService> searchServices(String no);

    BusService getService(String service, int direction);

    List<BusService> getAll();
}
