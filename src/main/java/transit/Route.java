package transit;

import java.util.List;

/**
 * A stop point found by StopPointSearcher and chosen as a journey end: its name, modes, zone
 * (null when the response has none) and position.
 */
public class Route {
    public String name;
    public List<String> modes;
    public String zone;
    public double latitude;
    public double longitude;

    public Route(String name, List<String> modes, String zone, double latitude, double longitude){
        this.name = name;
        this.modes = modes;
        this.zone = zone;
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
