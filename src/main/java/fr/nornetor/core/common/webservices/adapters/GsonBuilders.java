/*
 * Builds one shared Gson with the API's adapters registered. Itineraries and waypoints go through
 * their own adapters, and dates go through the nested adapter below, which uses the text form of
 * DatePayload. Callers should get the instance here rather than make their own Gson, so that every
 * payload is read with the same adapters.
 */
package fr.nornetor.core.common.webservices.adapters;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import fr.nornetor.core.common.webservices.payloads.DatePayload;
import fr.nornetor.core.engine.Waypoint;
import fr.nornetor.core.itinerary.Itinerary;
import fr.nornetor.core.itinerary.webservices.adapters.ItineraryGsonAdapter;
import fr.nornetor.core.itinerary.webservices.adapters.WaypointGsonAdapter;

import java.io.IOException;
import java.util.Date;

/**
 * The Gson instance of the Nornetor API: itineraries are read with their adapters, waypoints and dates
 * are read and written in the API's form.
 */
public final class GsonBuilders {

    private static Gson instance;

    private GsonBuilders() {
    }

    /**
     * Synchronized, so that callers on different threads all get the one instance built by the
     * first call.
     */
    public static synchronized Gson getInstance() {
        if (instance == null) {
            instance = new GsonBuilder()
                    .registerTypeAdapter(Itinerary.class, ItineraryGsonAdapter.getInstance())
                    .registerTypeAdapter(Waypoint.class, WaypointGsonAdapter.getInstance())
                    .registerTypeAdapter(Date.class, new DateGsonAdapter())
                    .create();
        }
        return instance;
    }

    private static class DateGsonAdapter extends TypeAdapter<Date> {
        @Override
        public void write(JsonWriter out, Date value) throws IOException {
            if (value == null) {
                out.nullValue();
            } else {
                // DatePayload.fromDate writes the offset form of its PATTERN.
                out.value(DatePayload.fromDate(value));
            }
        }

        @Override
        public Date read(JsonReader in) throws IOException {
            // getString also gives a number or boolean as text. toDate returns null for null,
            // empty or unreadable text, so a bad date is read as null and does not throw.
            return DatePayload.toDate(GsonTypeAdapterUtils.getString(in));
        }
    }
}
