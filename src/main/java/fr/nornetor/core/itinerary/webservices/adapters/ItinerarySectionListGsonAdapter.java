/*
 * Reads a JSON array of sections, passing each element to the shared ItinerarySectionGsonAdapter.
 * Each section it keeps is numbered by its position in the resulting list. Sections that the
 * element adapter returns as null are left out and take no number.
 */
package fr.nornetor.core.itinerary.webservices.adapters;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import fr.nornetor.core.itinerary.ItinerarySection;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the JSON array of an itinerary's sections and numbers them in their order.
 */
public class ItinerarySectionListGsonAdapter extends TypeAdapter<List<ItinerarySection>> {

    private static ItinerarySectionListGsonAdapter instance = null;

    /**
     * The element adapter is fetched once, when this class loads, and is used for every element.
     */
    private static ItinerarySectionGsonAdapter itinerarySectionGsonAdapter = ItinerarySectionGsonAdapter.getInstance();

    public static ItinerarySectionListGsonAdapter getInstance() {
        if (instance == null) {
            instance = new ItinerarySectionListGsonAdapter();
        }
        return instance;
    }

    @Override
    public List<ItinerarySection> read(JsonReader reader) throws IOException {
        List<ItinerarySection> sections = new ArrayList<>();
        // A null array gives no section, so an itinerary always has a list of sections.
        if (reader.peek() == JsonToken.NULL) {
            reader.skipValue();
            return sections;
        }
        reader.beginArray();
        while (reader.hasNext()) {
            ItinerarySection section = itinerarySectionGsonAdapter.read(reader);
            if (section != null) {
                // The index is the list size before the add, so it counts only kept sections: for
                // the elements A, null, B, A gets 0 and B gets 1.
                section.index = sections.size();
                sections.add(section);
            }
        }
        reader.endArray();
        return sections;
    }

    @Override
    public void write(JsonWriter writer, List<ItinerarySection> value) throws IOException {
        throw new RuntimeException("Not implemented yet !");
    }
}
