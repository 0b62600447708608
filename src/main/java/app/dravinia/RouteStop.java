/*
 * One joined row: a route stop plus its busstop details.
 */
package app.dravinia;

public class RouteStop {
    public String stopCode;
    public String roadName;
    public String description;
    public double latitude;
    public double longitude;
    public String indicator;
    public String stopCode5;
}
