package fr.nornetor.core.itinerary;

/**
 * One energy estimate of an electric bike section.
 */
public class ItinerarySectionEnergy {

    /**
     * Level this estimate assumes; see usingMinimumAssistance and usingMaximumAssistance.
     */
    public int assistance;
    /**
     * Duration in seconds
     */
    public int duration;
    /**
     * Battery used
     */
    public double battery;
    public int calories;
}
