package transit;

import java.util.List;

/**
 * A planned trip: its start and arrival times, total duration and its legs in response order.
 */
public class Journey {
    public String arrivalTime;
    public List<JourneyLeg> legs;
    public String startTime;
    public int duration;

    public Journey(String startTime, String arrivalTime, int duration, List<JourneyLeg> legs){
        this.startTime = startTime;
        this.arrivalTime = arrivalTime;
        this.duration = duration;
        this.legs = legs;
    }
}
