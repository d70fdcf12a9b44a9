package fr.nornetor.core.itinerary;

/**
 * The bike-sharing stations of a shared bike section.
 */
public class ItineraryBikeStations {

    /**
     * Name of the bike-sharing system, as given for this section.
     */
    public String bikeSharingSystemName;
    /**
     * Where the bike is taken
     */
    public ItineraryBikeStationFromTo from;
    /**
     * Where the bike is dropped
     */
    public ItineraryBikeStationFromTo to;
}
