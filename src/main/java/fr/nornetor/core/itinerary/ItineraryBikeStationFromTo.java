package fr.nornetor.core.itinerary;

/**
 * Ids of the stations near one end of a shared bike section, and of the one selected.
 */
public class ItineraryBikeStationFromTo {

    public long[] near;
    /**
     * Id of the chosen station; as a primitive it reads 0 until set.
     */
    public long selected;
}
