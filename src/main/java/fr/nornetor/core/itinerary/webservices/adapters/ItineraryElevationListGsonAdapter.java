/*
 * Parses a JSON array of objects into a list of ItineraryElevation, reading token by token. A JSON
 * null gives null, null entries are dropped, and keys other than distance and elevation are
 * skipped. One shared instance is handed out by getInstance.
 */
package fr.nornetor.core.itinerary.webservices.adapters;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import fr.nornetor.core.common.webservices.adapters.GsonTypeAdapterUtils;
import fr.nornetor.core.itinerary.ItineraryElevation;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the elevations of a section: an array of objects with "distance" (meters from the start of
 * the section) and "elevation" (meters).
 */
public class ItineraryElevationListGsonAdapter extends TypeAdapter<List<ItineraryElevation>> {

    private static ItineraryElevationListGsonAdapter instance = null;

    /**
     * Creates the shared adapter on the first call and returns that same one afterwards.
     */
    public static ItineraryElevationListGsonAdapter getInstance() {
        if (instance == null) {
            instance = new ItineraryElevationListGsonAdapter();
        }
        return instance;
    }

    @Override
    public List<ItineraryElevation> read(JsonReader reader) throws IOException {
        // The null token must still be consumed so that the reader moves past it; the caller then
        // gets null rather than an empty list.
        if (reader.peek() == JsonToken.NULL) {
            reader.skipValue();
            return null;
        }
        List<ItineraryElevation> elevations = new ArrayList<>();
        reader.beginArray();
        while (reader.hasNext()) {
            // Null entries are consumed and left out, so [null, {"distance": 5}] gives a
            // one-element list.
            if (reader.peek() == JsonToken.NULL) {
                reader.skipValue();
                continue;
            }
            // A field missing from the object keeps the default of a new ItineraryElevation.
            ItineraryElevation elevation = new ItineraryElevation();
            reader.beginObject();
            while (reader.hasNext()) {
                switch (reader.nextName()) {
                    case "distance":
                        elevation.distance = GsonTypeAdapterUtils.getDouble(reader);
                        break;
                    case "elevation":
                        elevation.elevation = GsonTypeAdapterUtils.getDouble(reader);
                        break;
                    default:
                        // An unknown key's value is skipped whole, nested values included, so
                        // endObject finds the reader at the closing brace.
                        reader.skipValue();
                        break;
                }
            }
            reader.endObject();
            elevations.add(elevation);
        }
        reader.endArray();
        return elevations;
    }

    @Override
    public void write(JsonWriter writer, List<ItineraryElevation> value) throws IOException {
        throw new RuntimeException("Not implemented yet !");
    }
}
