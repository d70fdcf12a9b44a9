/*
 * Reads a JSON object into an ItineraryBikeStationFromTo, taking "near" as an array of longs and
 * "selected" as a single long. Other keys are skipped, and a JSON null yields null. Writing is not
 * supported. One shared instance is handed out by getInstance and reused by
 * ItineraryBikeStationsGsonAdapter for both its "from" and "to" members.
 */
package fr.nornetor.core.itinerary.webservices.adapters;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import fr.nornetor.core.common.webservices.adapters.GsonTypeAdapterUtils;
import fr.nornetor.core.itinerary.ItineraryBikeStationFromTo;

import java.io.IOException;

public class ItineraryBikeStationFromToGsonAdapter extends TypeAdapter<ItineraryBikeStationFromTo> {

    //------------------------------------------------------------------------------------------------------
    // Interface implementation
    //------------------------------------------------------------------------------------------------------

    @Override
    public void write(JsonWriter out, ItineraryBikeStationFromTo value) throws IOException {
        // Serialisation is unsupported, so any Gson configured with this adapter can only
        // deserialise this type.
        throw new RuntimeException("Not implemented yet !");
    }

    @Override
    public ItineraryBikeStationFromTo read(JsonReader in) throws IOException {
        // A JSON null is consumed so the reader moves past it, and null is returned in place of an
        // empty object.
        if (in.peek() == JsonToken.NULL) {
            in.skipValue();
            return null;
        }
        ItineraryBikeStationFromTo bikeStationFromTo = new ItineraryBikeStationFromTo();

        in.beginObject();
        // Keys may arrive in any order. A missing key leaves that field at the default set by
        // ItineraryBikeStationFromTo's constructor.
        while (in.hasNext()) {
            switch (in.nextName()) {
                case "near":
                    bikeStationFromTo.near = GsonTypeAdapterUtils.getLongArray(in);
                    break;

                case "selected":
                    bikeStationFromTo.selected = GsonTypeAdapterUtils.getLong(in);
                    break;

                default:
                    // Unknown keys are skipped together with any nested value, so extra fields
                    // added by the server do not break parsing.
                    in.skipValue();
                    break;
            }
        }
        // endObject must match beginObject; it leaves the reader positioned after this object for
        // the enclosing adapter.
        in.endObject();

        return bikeStationFromTo;
    }



    //------------------------------------------------------------------------------------------------------
    // Static methods
    //------------------------------------------------------------------------------------------------------

    public static ItineraryBikeStationFromToGsonAdapter getInstance() {
        // Created on the first call and reused afterwards; the adapter keeps no per-read state.
        if (m_instance == null) {
            m_instance = new ItineraryBikeStationFromToGsonAdapter();
        }
        return m_instance;
    }

    //------------------------------------------------------------------------------------------------------
    // Attributes
    //------------------------------------------------------------------------------------------------------
    static private ItineraryBikeStationFromToGsonAdapter m_instance;


}
