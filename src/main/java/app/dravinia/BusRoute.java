/*
 * One busroute row: where a stop falls in a service direction.
 */
package app.dravinia;

public class BusRoute {
    public String serviceNo;
    public int direction;
    public int stopSequence;
    public String stopCode;
}
