/*
 * Reads the bike-sharing block of an itinerary section: the operator name and the "from" and "to"
 * station choices. The station choices are delegated to the shared
 * ItineraryBikeStationFromToGsonAdapter. A JSON null yields null, unknown keys are skipped, and a
 * missing or empty name is replaced by a fixed label. Writing is not supported, and getInstance
 * hands out one reused instance.
 */
package fr.nornetor.core.itinerary.webservices.adapters;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import fr.nornetor.core.common.webservices.adapters.GsonTypeAdapterUtils;
import fr.nornetor.core.itinerary.ItineraryBikeStations;
import fr.nornetor.core.utils.Strings;

import java.io.IOException;

public class ItineraryBikeStationsGsonAdapter extends TypeAdapter<ItineraryBikeStations> {

    //------------------------------------------------------------------------------------------------------
    // Interface implementation
    //------------------------------------------------------------------------------------------------------

    @Override
    public void write(JsonWriter out, ItineraryBikeStations value) throws IOException {
        // Serialisation is unsupported; this adapter only reads.
        throw new RuntimeException("Not implemented yet !");
    }

    @Override
    public ItineraryBikeStations read(JsonReader in) throws IOException {
        // A JSON null is consumed and mapped to a null result rather than an empty object.
        if (in.peek() == JsonToken.NULL) {
            in.skipValue();
            return null;
        }
        ItineraryBikeStations itineraryBikeStations = new ItineraryBikeStations();

        in.beginObject();
        while (in.hasNext()) {
            switch (in.nextName()) {
                case "bikeSharingSystemName":
                    itineraryBikeStations.bikeSharingSystemName = GsonTypeAdapterUtils.getString(in);
                    // A null or empty name falls back to the fixed label, so callers can show it
                    // without a check. For example, "" becomes "vélo en libre service". The
                    // fallback applies only when the key is present; if it is absent, the
                    // constructor default stays.
                    itineraryBikeStations.bikeSharingSystemName = !Strings.isNullOrEmpty(itineraryBikeStations.bikeSharingSystemName) ?
                                                                          itineraryBikeStations.bikeSharingSystemName : "vélo en libre service";
                    break;

                case "from":
                    // "from" and "to" have the same shape, so one nested adapter reads both.
                    // Either may come back null if the JSON holds null.
                    itineraryBikeStations.from = m_itineraryBikeStationFromToGsonAdapter.read(in);
                    break;

                case "to":
                    itineraryBikeStations.to = m_itineraryBikeStationFromToGsonAdapter.read(in);
                    break;

                default:
                    // Unknown keys are skipped with their whole value, so the reader stays aligned
                    // for the next name.
                    in.skipValue();
                    break;
            }
        }
        in.endObject();

        return itineraryBikeStations;
    }



    //------------------------------------------------------------------------------------------------------
    // Static methods
    //------------------------------------------------------------------------------------------------------

    public static ItineraryBikeStationsGsonAdapter getInstance() {
        // Created on the first call and reused afterwards.
        if (m_instance == null) {
            m_instance = new ItineraryBikeStationsGsonAdapter();
        }
        return m_instance;
    }

    //------------------------------------------------------------------------------------------------------
    // Attributes
    //------------------------------------------------------------------------------------------------------
    static private ItineraryBikeStationsGsonAdapter m_instance;
    /**
     * Set once when the class is initialised, so every read uses the same nested instance.
     */
    static private ItineraryBikeStationFromToGsonAdapter m_itineraryBikeStationFromToGsonAdapter = ItineraryBikeStationFromToGsonAdapter.getInstance();
}
