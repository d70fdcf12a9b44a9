/*
 * Reads one itinerary object from the API. Scalar fields are read directly, dates are converted
 * from strings, and distances, waypoints and sections are delegated to shared list adapters. Once
 * the whole object has been read, it walks the sections to give each one a reference back to its
 * itinerary and to build the itinerary's bounds from theirs. A JSON null yields null, and writing
 * is not supported.
 */
package fr.nornetor.core.itinerary.webservices.adapters;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import fr.nornetor.core.common.webservices.adapters.GsonTypeAdapterUtils;
import fr.nornetor.core.common.webservices.payloads.DatePayload;
import fr.nornetor.core.engine.Bounds;
import fr.nornetor.core.itinerary.Itinerary;
import fr.nornetor.core.itinerary.ItinerarySection;

import java.io.IOException;

public class ItineraryGsonAdapter extends TypeAdapter<Itinerary> {

    //------------------------------------------------------------------------------------------------------
    // Interface implementation
    //------------------------------------------------------------------------------------------------------

    @Override
    public void write(JsonWriter out, Itinerary value) throws IOException {
        // Serialisation is unsupported; this adapter only reads.
        throw new RuntimeException("Not implemented yet !");
    }

    @Override
    public Itinerary read(JsonReader in) throws IOException {
        // A JSON null is consumed and mapped to null, so the post-processing below is skipped.
        if (in.peek() == JsonToken.NULL) {
            in.skipValue();
            return null;
        }
        Itinerary itinerary = new Itinerary();

        in.beginObject();
        while (in.hasNext()) {
            switch (in.nextName()) {
                case ID_PROPERTY_NAME:
                    // The property names come from the constants at the end of the class. Note
                    // that the JSON key "title" is stored in itinerary.type.
                    itinerary.id = GsonTypeAdapterUtils.getString(in);
                    break;

                case ESTIMATED_DATE_TIME_OF_ARRIVAL_PROPERTY_NAME:
                    // The date arrives as a string and is converted by DatePayload.toDate.
                    itinerary.estimatedDateOfArrival = DatePayload.toDate(GsonTypeAdapterUtils.getString(in));
                    break;

                case ESTIMATED_DATE_TIME_OF_DEPARTURE_PROPERTY_NAME:
                    itinerary.estimatedDateOfDeparture = DatePayload.toDate(GsonTypeAdapterUtils.getString(in));
                    break;

                case DURATION_PROPERTY_NAME:
                    itinerary.duration = GsonTypeAdapterUtils.getInt(in);
                    break;

                case TYPE_PROPERTY_NAME:
                    itinerary.type = GsonTypeAdapterUtils.getString(in);
                    break;

                case DISTANCES_PROPERTY_NAME:
                    itinerary.distances = m_roadTypeDistancesGsonAdapter.read(in);
                    break;

                case WAYPOINTS_PROPERTY_NAME:
                    itinerary.waypoints = m_waypointListGsonAdapter.read(in);
                    break;

                case SECTIONS_PROPERTY_NAME:
                    itinerary.sections = m_itinerarySectionListGsonAdapter.read(in);
                    break;

                default:
                    in.skipValue();
                    break;
            }
        }
        // Post-processing waits until the whole object is read, because "sections" may appear
        // before or after any other key.
        in.endObject();

        // Modify sections
        for(ItinerarySection section : itinerary.sections) {
            // The back-reference lets a section reach its itinerary without a separate lookup.
            section.itinerary = itinerary;

            // Bounds are created only inside the loop, so an itinerary with an empty sections list
            // keeps bounds null. With one or more sections it gets a Bounds object, even if every
            // section's bounds is null.
            if (itinerary.bounds == null) {
                itinerary.bounds = new Bounds();
            }

            // Each non-null section box is merged through addBounds. For example, with three
            // sections whose bounds are A, null and B, the result is new Bounds() with A and then
            // B added.
            if (section.bounds != null)
                itinerary.bounds.addBounds(section.bounds);
        }

        return itinerary;
    }



    //------------------------------------------------------------------------------------------------------
    // Static methods
    //------------------------------------------------------------------------------------------------------

    public static ItineraryGsonAdapter getInstance() {
        // Created on the first call and reused afterwards.
        if (m_instance == null) {
            m_instance = new ItineraryGsonAdapter();
        }
        return m_instance;
    }

    //------------------------------------------------------------------------------------------------------
    // Attributes
    //------------------------------------------------------------------------------------------------------
    static private ItineraryGsonAdapter m_instance;
    /**
     * These nested adapters are fetched once when the class is initialised and shared across all
     * reads.
     */
    static private RoadTypeDistancesGsonAdapter m_roadTypeDistancesGsonAdapter = RoadTypeDistancesGsonAdapter.getInstance();
    static private WaypointListGsonAdapter m_waypointListGsonAdapter = WaypointListGsonAdapter.getInstance();
    static private ItinerarySectionListGsonAdapter m_itinerarySectionListGsonAdapter = ItinerarySectionListGsonAdapter.getInstance();

    static final private String ID_PROPERTY_NAME = "id";
    static final private String ESTIMATED_DATE_TIME_OF_ARRIVAL_PROPERTY_NAME = "estimatedDatetimeOfArrival";
    static final private String ESTIMATED_DATE_TIME_OF_DEPARTURE_PROPERTY_NAME = "estimatedDatetimeOfDeparture";
    static final private String DURATION_PROPERTY_NAME = "duration";
    /**
     * The JSON key "title" feeds the type field, so the constant's name differs from its value.
     */
    static final private String TYPE_PROPERTY_NAME = "title";
    static final private String DISTANCES_PROPERTY_NAME = "distances";
    static final private String WAYPOINTS_PROPERTY_NAME = "waypoints";
    static final private String SECTIONS_PROPERTY_NAME = "sections";
}
