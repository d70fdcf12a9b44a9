package fr.nornetor.core.itinerary.webservices;

import okhttp3.Response;

/**
 * Result of an {@link ItineraryClient} call.
 *
 * @param <T> type of the result
 */
public interface ItineraryClientCallback<T> {

    /**
     * Runs on a worker thread; on Android, UI work needs a switch to the main thread.
     */
    void success(T response);

    /**
     * @param response  the HTTP response when the server answered, else null
     * @param throwable cause of the failure
     */
    void failure(Response response, Throwable throwable);
}
