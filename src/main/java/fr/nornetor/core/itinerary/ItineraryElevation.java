package fr.nornetor.core.itinerary;

/**
 * Altitude of the section at a distance from its start.
 */
public class ItineraryElevation {

    /**
     * Section the point belongs to; distance is measured from its start.
     */
    public ItinerarySection section;
    /**
     * Distance from the start of the section, in meters
     */
    public double distance;
    /**
     * Altitude in meters
     */
    public double elevation;
}
