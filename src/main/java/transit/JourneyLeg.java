package transit;

import java.util.List;

/**
 * One leg of a Journey: its mode, distance in metres, duration in minutes, instruction, the points
 * and times at each end, and its route options.
 */
public class JourneyLeg {
    public String mode;
    public int distance;
    public int duration;
    public String instruction;
    public String departurePoint;
    public String departureTime;
    public String arrivalPoint;
    public String arrivalTime;
    public List<RouteOption> routeOptions;

    public JourneyLeg(String mode, int distance, int duration, String instruction, String departurePoint,
                      String departureTime, String arrivalPoint, String arrivalTime, List<RouteOption> routeOptions){
        this.mode = mode;
        this.distance = distance;
        this.duration = duration;
        this.instruction = instruction;
        this.departurePoint = departurePoint;
        this.departureTime = departureTime;
        this.arrivalPoint = arrivalPoint;
        this.arrivalTime = arrivalTime;
        this.routeOptions = routeOptions;
    }
}
