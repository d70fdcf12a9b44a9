package fr.nornetor.core.itinerary;

/**
 * Energy estimates of an electric bike section, with the least and the most assistance.
 */
public class ItineraryEBikeEnergies {

    /**
     * Each estimate holds its own assistance level, duration, battery and calories.
     */
    public ItinerarySectionEnergy usingMinimumAssistance;
    public ItinerarySectionEnergy usingMaximumAssistance;
}
