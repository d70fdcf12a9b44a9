package fr.nornetor.core.itinerary.exceptions;

/**
 * Thrown by {@link fr.nornetor.core.itinerary.ItineraryRequest.Builder#build()} when the request cannot be sent as set.
 */
public class RequestBuidlerException extends Exception {

    /**
     * A checked exception, so callers of build() must handle it; the message names the failed
     * check.
     */
    public RequestBuidlerException(String message) {
        super(message);
    }
}
