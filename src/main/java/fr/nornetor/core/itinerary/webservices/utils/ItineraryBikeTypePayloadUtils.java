package fr.nornetor.core.itinerary.webservices.utils;

import fr.nornetor.core.itinerary.utils.ItineraryBikeTypeUtils;

public class ItineraryBikeTypePayloadUtils {

    /**
     * @param payload bike type as sent by the API ("SHARED", "BSS", "REGULAR", "TRADITIONAL"...)
     * @return the bike type ("SHARED" or "REGULAR"), or null for a null payload
     */
    public static String fromPayload(String payload) {
        // Null is answered here, so fromString only ever gets a value.
        return payload == null ? null : ItineraryBikeTypeUtils.fromString(payload);
    }
}
