/*
 * Holds the name of one route option offered for a journey leg.
 */
package transit;

public class RouteOption {
    public String name;

    public RouteOption(String name){
        this.name = name;
    }
}
