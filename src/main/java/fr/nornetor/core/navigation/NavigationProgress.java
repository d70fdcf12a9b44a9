package fr.nornetor.core.navigation;

import fr.nornetor.core.engine.GeoPoint;
import fr.nornetor.core.itinerary.Itinerary;
import fr.nornetor.core.itinerary.ItineraryInstruction;
import fr.nornetor.core.itinerary.ItinerarySection;

import java.util.Date;

/**
 * Where the user is along the navigated itinerary at one location update, as computed by {@link NavigationEngine}.
 * Distances are in meters, durations in seconds, speed in km/h.
 */
public class NavigationProgress {

    public Date created;
    public Itinerary currentItinerary;
    public Itinerary nextItinerary;
    public ItinerarySection currentSection;
    public ItinerarySection nextSection;
    /**
     * Segment of the itinerary the location is attached to
     */
    public ItinerarySegment currentSegment;
    /**
     * The location as given
     */
    public GeoPoint realLocation;
    /**
     * The location projected on the current segment
     */
    public GeoPoint snappedLocation;
    /**
     * Instruction being followed
     */
    public ItineraryInstruction previousInstruction;
    /**
     * Instruction the user is heading to
     */
    public ItineraryInstruction currentInstruction;
    /**
     * Instruction after the current one, possibly in the next section or itinerary
     */
    public ItineraryInstruction nextInstruction;
    public double distanceToNextInstruction;
    public double distanceToNextSection;
    public double distanceToNextItinerary;
    public double distanceToArrival;
    /**
     * Whole seconds as a long, while the distances are fractional meters.
     */
    public long timeToArrival;
    public Date estimatedDateOfArrival;
    public boolean isLastSectionInstruction;
    public boolean isLastItineraryInstruction;
    /**
     * In km/h: a speed read in m/s, as android.location.Location gives it, needs multiplying by
     * 3.6, so 5 m/s is 18 km/h.
     */
    public double speed;

    @Override
    public String toString() {
        // Only the indexes of section and instruction are printed, with null for whichever is
        // unset, so a progress that was only partly filled can still be logged.
        return "NavigationProgress{section=" + (currentSection == null ? null : currentSection.index)
                + ", instruction=" + (currentInstruction == null ? null : currentInstruction.index)
                + ", snappedLocation=" + snappedLocation
                + ", distanceToNextInstruction=" + distanceToNextInstruction
                + ", distanceToArrival=" + distanceToArrival
                + ", timeToArrival=" + timeToArrival
                + ", speed=" + speed + '}';
    }
}
