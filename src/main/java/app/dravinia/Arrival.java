/*
 * Holds one predicted bus arrival as public fields that the constructor fills once and that stay
 * open to change afterwards. Every value is kept as text except realTime, so waitingTime,
 * expireTime and the ids must be parsed by whoever needs numbers.
 */
package app.dravinia;

/**
 * One bus due at a stop, as ArrivalService builds it; waitingTime is in whole minutes.
 */
public class Arrival {
    public String destinationName;
    public String lineName;
    public String waitingTime;
    public String vehicleId;
    public boolean realTime;
    public String platformName;
    public String towards;
    public String expireTime;
    public String directionId;
    public String visitNumber;
    public String geo;

    /**
     * Arguments follow the field order one to one.
     */
    public Arrival(String destinationName, String lineName, String waitingTime, String vehicleId, boolean realTime, String platformName, String towards, String expireTime, String directionId, String visitNumber, String geo) {
        this.destinationName = destinationName;
        this.lineName = lineName;
        this.waitingTime = waitingTime;
        this.vehicleId = vehicleId;
        this.realTime = realTime;
        this.platformName = platformName;
        this.towards = towards;
        this.expireTime = expireTime;
        this.directionId = directionId;
        this.visitNumber = visitNumber;
        this.geo = geo;
    }
}
