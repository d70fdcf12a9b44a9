package fr.nornetor.core.itinerary;

/**
 * Distances in meters travelled on each category of road, and their total.
 */
public class RoadTypeDistances {

    public double discouragedRoads;
    public double normalRoads;
    public double recommendedRoads;
    /**
     * Held as its own field; it is not summed from the three categories here.
     */
    public double total;
}
