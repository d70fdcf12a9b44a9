/*
 * Reads an e-bike energy estimate that holds one ItinerarySectionEnergy for minimum assistance
 * ("min") and one for maximum assistance ("max"). Both are parsed by the shared
 * ItinerarySectionEnergyGsonAdapter. A JSON null yields null, unknown keys are skipped, and
 * writing is not supported.
 */
package fr.nornetor.core.itinerary.webservices.adapters;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import fr.nornetor.core.itinerary.ItineraryEBikeEnergies;

import java.io.IOException;

public class ItineraryEBikeEnergiesGsonAdapter extends TypeAdapter<ItineraryEBikeEnergies> {

    //------------------------------------------------------------------------------------------------------
    // Interface implementation
    //------------------------------------------------------------------------------------------------------

    @Override
    public void write(JsonWriter out, ItineraryEBikeEnergies value) throws IOException {
        // Unlike several sibling adapters, this one throws the checked IOException, so Gson
        // reports the attempt as an I/O error.
        throw new IOException("Not implemented yet !");
    }

    @Override
    public ItineraryEBikeEnergies read(JsonReader in) throws IOException {
        // A JSON null is consumed and mapped to null so the enclosing adapter can keep reading.
        if (in.peek() == JsonToken.NULL) {
            in.skipValue();
            return null;
        }
        ItineraryEBikeEnergies eBikeEnergies = new ItineraryEBikeEnergies();

        in.beginObject();
        while (in.hasNext()) {
            switch (in.nextName()) {
                case "min":
                    // Each side of the range has the same shape, so the same energy adapter reads
                    // both. A missing key leaves the constructor default in place.
                    eBikeEnergies.usingMinimumAssistance = m_itinerarySectionEnergyGsonAdapter.read(in);
                    break;

                case "max":
                    eBikeEnergies.usingMaximumAssistance = m_itinerarySectionEnergyGsonAdapter.read(in);
                    break;

                default:
                    // Unknown keys are skipped with their value to keep the reader in step.
                    in.skipValue();
                    break;
            }
        }
        in.endObject();

        return eBikeEnergies;
    }



    //------------------------------------------------------------------------------------------------------
    // Static methods
    //------------------------------------------------------------------------------------------------------

    public static ItineraryEBikeEnergiesGsonAdapter getInstance() {
        // Created on the first call and reused afterwards.
        if (m_instance == null) {
            m_instance = new ItineraryEBikeEnergiesGsonAdapter();
        }
        return m_instance;
    }

    //------------------------------------------------------------------------------------------------------
    // Attributes
    //------------------------------------------------------------------------------------------------------
    static private ItineraryEBikeEnergiesGsonAdapter m_instance;
    /**
     * Set once during class initialisation and reused for every read.
     */
    static private ItinerarySectionEnergyGsonAdapter m_itinerarySectionEnergyGsonAdapter = ItinerarySectionEnergyGsonAdapter.getInstance();
}
