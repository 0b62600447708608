package app.dravinia;

/**
 * One row of the busservice table: a service in one direction, in the column order of BusServiceDaoImpl.
 */
public class BusService {
    public String serviceNo;
    public int direction;
    public String operator;
    public String origin;
    public String destination;

    public BusService(String serviceNo, int direction, String operator, String origin, String destination) {
        this.serviceNo = serviceNo;
        this.direction = direction;
        this.operator = operator;
        this.origin = origin;
        this.destination = destination;
    }
}
