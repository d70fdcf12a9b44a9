/*
 * Reads one energy estimate: assistance, duration and calories as ints, and battery as a double,
 * each through GsonTypeAdapterUtils. Keys may come in any order, unknown keys are skipped, and a
 * JSON null yields null. Writing is not supported. ItineraryEBikeEnergiesGsonAdapter reads both
 * its "min" and "max" values through one shared instance obtained from getInstance.
 */
package fr.nornetor.core.itinerary.webservices.adapters;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import fr.nornetor.core.common.webservices.adapters.GsonTypeAdapterUtils;
import fr.nornetor.core.itinerary.ItinerarySectionEnergy;

import java.io.IOException;

public class ItinerarySectionEnergyGsonAdapter extends TypeAdapter<ItinerarySectionEnergy> {
    //------------------------------------------------------------------------------------------------------
    // Interface implementation
    //------------------------------------------------------------------------------------------------------

    @Override
    public void write(JsonWriter out, ItinerarySectionEnergy value) throws IOException {
        // Throws the checked IOException, so Gson reports any attempt to serialise this type as an
        // I/O error.
        throw new IOException("Not implemented yet !");
    }

    @Override
    public ItinerarySectionEnergy read(JsonReader in) throws IOException {
        // A JSON null is consumed and mapped to null so the enclosing adapter can carry on.
        if (in.peek() == JsonToken.NULL) {
            in.skipValue();
            return null;
        }
        ItinerarySectionEnergy sectionEnergy = new ItinerarySectionEnergy();
        in.beginObject();
        while (in.hasNext()) {
            switch (in.nextName()) {
                case "assistance":
                    // A key that is absent leaves that field at the value set by
                    // ItinerarySectionEnergy's constructor.
                    sectionEnergy.assistance = GsonTypeAdapterUtils.getInt(in);
                    break;

                case "duration":
                    sectionEnergy.duration = GsonTypeAdapterUtils.getInt(in);
                    break;

                case "battery":
                    // battery is the only fractional field, so it is read as a double, while the
                    // others are read as ints.
                    sectionEnergy.battery = GsonTypeAdapterUtils.getDouble(in);
                    break;

                case "calories":
                    sectionEnergy.calories = GsonTypeAdapterUtils.getInt(in);
                    break;

                default:
                    // Unknown keys are skipped with their whole value so the reader stays aligned.
                    in.skipValue();
                    break;
            }
        }
        in.endObject();

        return sectionEnergy;
    }



    //------------------------------------------------------------------------------------------------------
    // Static methods
    //------------------------------------------------------------------------------------------------------

    public static ItinerarySectionEnergyGsonAdapter getInstance() {
        // Created on the first call and then shared, including by
        // ItineraryEBikeEnergiesGsonAdapter.
        if (m_instance == null) {
            m_instance = new ItinerarySectionEnergyGsonAdapter();
        }
        return m_instance;
    }

    //------------------------------------------------------------------------------------------------------
    // Attributes
    //------------------------------------------------------------------------------------------------------
    static private ItinerarySectionEnergyGsonAdapter m_instance;
}
