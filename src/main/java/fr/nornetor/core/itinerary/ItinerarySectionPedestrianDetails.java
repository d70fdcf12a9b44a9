package fr.nornetor.core.itinerary;

import java.util.List;

/**
 * Details of a pedestrian section.
 */
public class ItinerarySectionPedestrianDetails {

    public String summary;
    public RoadTypeDistances distances;
    /**
     * Average speed in km/h, 0 when unknown
     */
    public double averageSpeed;
    /**
     * Vertical gain in meters
     */
    public int verticalGain;
    public List<ItineraryElevation> elevations;
    /**
     * Read by ItinerarySection.getInstructions only when the section has no bike details.
     */
    public List<ItineraryInstruction> instructions;
}
