package fr.nornetor.core.itinerary.webservices;

import fr.nornetor.core.itinerary.Itinerary;
import fr.nornetor.core.itinerary.ItineraryRequest;

import java.util.List;

import okhttp3.Call;

/**
 * Loads itineraries from the Nornetor API. The callbacks run on a worker thread; the returned call can be cancelled.
 */
public interface ItineraryClient {

    /**
     * Searches the itineraries matching a request.
     */
    Call loadItineraries(ItineraryRequest itineraryRequest, ItineraryClientCallback<List<Itinerary>> callback);

    /**
     * Loads one itinerary, with all its details, by its id.
     */
    Call loadItineraryDetails(String itineraryId, ItineraryClientCallback<Itinerary> callback);
}
