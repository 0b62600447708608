/*
 * Plain holder for one stop row; latitude and longitude are doubles because the table declares
 * them REAL NOT NULL.
 */
package app.dravinia;

/**
 * One row of the busstop table, in the column order of BusStopDaoImpl.
 */
public class BusStop {
    /**
     * Primary key of the table, and the key StopRepository uses for its distance map.
     */
    public String stopCode;
    public String stopCode5;
    public String roadName;
    public String description;
    public double latitude;
    public double longitude;
    public String indicator;

    public BusStop(String stopCode, String stopCode5, String roadName, String description, double latitude, double longitude, String indicator) {
        this.stopCode = stopCode;
        this.stopCode5 = stopCode5;
        this.roadName = roadName;
        this.description = description;
        this.latitude = latitude;
        this.longitude = longitude;
        this.indicator = indicator;
    }
}
