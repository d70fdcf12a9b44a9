package fr.nornetor.core.itinerary;

import java.util.List;

/**
 * Details of a bike section.
 */
public class ItinerarySectionBikeDetails {

    public String summary;
    /**
     * Returned by ItinerarySection.getDistances whenever bikeDetails is set.
     */
    public RoadTypeDistances distances;
    /**
     * See ItineraryBikeTypeUtils
     */
    public String bikeType;
    /**
     * Average speed in km/h, 0 when unknown
     */
    public double averageSpeed;
    /**
     * Vertical gain in meters
     */
    public int verticalGain;
    /**
     * See ItineraryBikeProfileUtils
     */
    public String bikeProfile;
    public ItineraryBikeStations bikeStations;
    public List<ItineraryElevation> elevations;
    /**
     * ItinerarySection.getInstructions reads these before pedestrian ones.
     */
    public List<ItineraryInstruction> instructions;
}
