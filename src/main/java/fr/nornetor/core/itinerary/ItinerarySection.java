package fr.nornetor.core.itinerary;

import fr.nornetor.core.engine.Bounds;
import fr.nornetor.core.engine.GeoPoint;
import fr.nornetor.core.engine.Waypoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * A part of an itinerary travelled with one transport mode ("BIKE" or "PEDESTRIAN"). Its details and
 * instructions are in {@link #bikeDetails} or {@link #pedestrianDetails}, according to the mode.
 */
public class ItinerarySection {

    /**
     * Position of the section in its itinerary
     */
    public int index;
    public Itinerary itinerary;
    public String transportMode;
    public Date estimatedDateOfArrival;
    public Date estimatedDateOfDeparture;
    /**
     * Duration in seconds
     */
    public int duration;
    /**
     * Starts empty; toString still copes with it being set to null.
     */
    public List<GeoPoint> geometry = new ArrayList<>();
    public List<Waypoint> waypoints;
    public int[] indicesOfWaypointsInGeometry;
    public ItinerarySectionBikeDetails bikeDetails;
    public ItinerarySectionPedestrianDetails pedestrianDetails;
    public ItineraryEBikeEnergies eBikeEnergies;
    public String bikeSharingSystemName;
    public Bounds bounds;

    /**
     * The constant is compared first, so a null mode gives false.
     */
    public boolean isBike() {
        return "BIKE".equals(transportMode);
    }

    public boolean isPedestrian() {
        return "PEDESTRIAN".equals(transportMode);
    }

    /**
     * @return the instructions of the section's details, or an empty list
     */
    public List<ItineraryInstruction> getInstructions() {
        // Bike details are read first, so they win when both are set.
        List<ItineraryInstruction> instructions = null;
        if (bikeDetails != null) {
            instructions = bikeDetails.instructions;
        } else if (pedestrianDetails != null) {
            instructions = pedestrianDetails.instructions;
        }
        // The empty list is immutable; callers must not add to the returned list.
        return instructions != null ? instructions : Collections.<ItineraryInstruction>emptyList();
    }

    /**
     * @return the distances of the section's details; with no details, empty distances
     */
    public RoadTypeDistances getDistances() {
        RoadTypeDistances distances = null;
        if (bikeDetails != null) {
            distances = bikeDetails.distances;
        } else if (pedestrianDetails != null) {
            distances = pedestrianDetails.distances;
        }
        // Without details, a new zeroed object is made at each call, so changes to it are not
        // kept.
        return distances != null ? distances : new RoadTypeDistances();
    }

    @Override
    public String toString() {
        return "ItinerarySection{index=" + index + ", transportMode=" + transportMode + ", duration=" + duration
                + ", points=" + (geometry == null ? 0 : geometry.size()) + '}';
    }
}
