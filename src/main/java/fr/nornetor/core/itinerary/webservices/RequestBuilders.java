package fr.nornetor.core.itinerary.webservices;

import okhttp3.Request;

/**
 * Request builders holding the headers shared by every call to the Nornetor API.
 */
public final class RequestBuilders {

    private RequestBuilders() {
    }

    /**
     * A new builder at each call, so headers one caller adds do not reach others.
     */
    public static Request.Builder common() {
        return new Request.Builder()
                .header("Accept", "application/json");
    }
}
