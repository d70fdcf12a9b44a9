package fr.nornetor.core.itinerary;

import fr.nornetor.core.engine.Bounds;
import fr.nornetor.core.engine.Waypoint;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One itinerary computed by the Nornetor API: its waypoints (departure first, arrival last) and its
 * sections, each travelled with one transport mode.
 */
public class Itinerary {

    public String id;
    public Date estimatedDateOfArrival;
    public Date estimatedDateOfDeparture;
    /**
     * Duration in seconds
     */
    public int duration;
    /**
     * Kind of itinerary (RECOMMENDED, FASTER, SAFER...), see ItineraryTypeUtils
     */
    public String type;
    /**
     * The lists start empty, but they are public and may be set to null, so the getters check for
     * null.
     */
    public RoadTypeDistances distances = new RoadTypeDistances();
    public List<Waypoint> waypoints = new ArrayList<>();
    public List<ItinerarySection> sections = new ArrayList<>();
    /**
     * Bounds of all the sections' geometries
     */
    public Bounds bounds;
    /**
     * Ids of the itineraries before and after this one when several are chained into one trip
     */
    public String nextItineraryId;
    public String previousItineraryId;

    public ItinerarySection getFirstSection() {
        return sections == null || sections.isEmpty() ? null : sections.get(0);
    }

    /**
     * @return the first waypoint, or null when there is none
     */
    public Waypoint getDeparture() {
        // With a single waypoint, departure and arrival are the same object.
        return waypoints == null || waypoints.isEmpty() ? null : waypoints.get(0);
    }

    /**
     * @return the last waypoint, or null when there is none
     */
    public Waypoint getArrival() {
        return waypoints == null || waypoints.isEmpty() ? null : waypoints.get(waypoints.size() - 1);
    }

    @Override
    public String toString() {
        // A null sections list prints as 0 sections.
        return "Itinerary{id=" + id + ", type=" + type + ", duration=" + duration
                + ", sections=" + (sections == null ? 0 : sections.size()) + '}';
    }
}
