/*
 * Reads the bike-specific details of an itinerary section. These cover the summary text, road-type
 * distances, bike type, average speed, vertical gain, profile, bike-sharing stations, elevations
 * and turn instructions. Nested structures go to shared adapters, the bike type string goes
 * through ItineraryBikeTypePayloadUtils.fromPayload, and unknown keys are skipped. A JSON null
 * yields null, and writing is not supported.
 */
package fr.nornetor.core.itinerary.webservices.adapters;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import fr.nornetor.core.common.webservices.adapters.GsonTypeAdapterUtils;
import fr.nornetor.core.itinerary.ItinerarySectionBikeDetails;
import fr.nornetor.core.itinerary.webservices.utils.ItineraryBikeTypePayloadUtils;

import java.io.IOException;

public class ItinerarySectionBikeDetailsGsonAdapter extends TypeAdapter<ItinerarySectionBikeDetails> {

    //------------------------------------------------------------------------------------------------------
    // Interface implementation
    //------------------------------------------------------------------------------------------------------

    @Override
    public void write(JsonWriter out, ItinerarySectionBikeDetails value) throws IOException {
        // Serialisation is unsupported; this adapter only reads.
        throw new RuntimeException("Not implemented yet !");
    }

    @Override
    public ItinerarySectionBikeDetails read(JsonReader in) throws IOException {
        // A JSON null is consumed and mapped to null rather than an empty details object.
        if (in.peek() == JsonToken.NULL) {
            in.skipValue();
            return null;
        }
        ItinerarySectionBikeDetails sectionDetails = new ItinerarySectionBikeDetails();

        in.beginObject();
        while (in.hasNext()) {
            switch (in.nextName()) {
                case SUMMARY_PROPERTY_NAME:
                    // The summary is taken from the JSON key "direction"; see
                    // SUMMARY_PROPERTY_NAME.
                    sectionDetails.summary = GsonTypeAdapterUtils.getString(in);
                    break;

                case DISTANCES_PROPERTY_NAME:
                    sectionDetails.distances = m_roadTypeDistancesGsonAdapter.read(in);
                    break;

                case BIKE_TYPE_PROPERTY_NAME:
                    // The raw string is mapped to the app's bike type by
                    // ItineraryBikeTypePayloadUtils.fromPayload before it is stored.
                    sectionDetails.bikeType = ItineraryBikeTypePayloadUtils.fromPayload(GsonTypeAdapterUtils.getString(in));
                    break;

                case AVERAGES_SPEED_PROPERTY_NAME:
                    // Read as an int through GsonTypeAdapterUtils.getInt.
                    sectionDetails.averageSpeed = GsonTypeAdapterUtils.getInt(in);
                    break;

                case VERTICAL_GAIN_PROPERTY_NAME:
                    sectionDetails.verticalGain = GsonTypeAdapterUtils.getInt(in);
                    break;

                case BIKE_PROFILE_PROPERTY_NAME:
                    sectionDetails.bikeProfile = GsonTypeAdapterUtils.getString(in);
                    break;

                case BIKE_STATIONS_PROPERTY_NAME:
                    // May be null when the JSON holds null, since the stations adapter maps null
                    // to null.
                    sectionDetails.bikeStations = m_itineraryBikeStationsGsonAdapter.read(in);
                    break;

                case ELEVATIONS_PROPERTY_NAME:
                    sectionDetails.elevations = m_itineraryElevationListGsonAdapter.read(in);
                    break;

                case INSTRUCTIONS_PROPERTY_NAME:
                    sectionDetails.instructions = m_itineraryInstructionListGsonAdapter.read(in);
                    break;

                default:
                    // Unknown keys are skipped with their value so the remaining fields are still
                    // read.
                    in.skipValue();
                    break;
            }
        }
        in.endObject();

        return sectionDetails;
    }



    //------------------------------------------------------------------------------------------------------
    // Static methods
    //------------------------------------------------------------------------------------------------------

    public static ItinerarySectionBikeDetailsGsonAdapter getInstance() {
        // Created on the first call and reused afterwards.
        if (m_instance == null) {
            m_instance = new ItinerarySectionBikeDetailsGsonAdapter();
        }
        return m_instance;
    }

    //------------------------------------------------------------------------------------------------------
    // Attributes
    //------------------------------------------------------------------------------------------------------
    static private ItinerarySectionBikeDetailsGsonAdapter m_instance;
    /**
     * The nested adapters are fetched once during class initialisation and shared by every read.
     */
    static private RoadTypeDistancesGsonAdapter m_roadTypeDistancesGsonAdapter = RoadTypeDistancesGsonAdapter.getInstance();
    static private ItineraryBikeStationsGsonAdapter m_itineraryBikeStationsGsonAdapter = ItineraryBikeStationsGsonAdapter.getInstance();
    static private ItineraryElevationListGsonAdapter m_itineraryElevationListGsonAdapter = ItineraryElevationListGsonAdapter.getInstance();
    static private ItineraryInstructionListGsonAdapter m_itineraryInstructionListGsonAdapter = ItineraryInstructionListGsonAdapter.getInstance();

    /**
     * Some JSON keys differ from the field they fill: "direction" feeds summary and "profile"
     * feeds bikeProfile.
     */
    static final private String SUMMARY_PROPERTY_NAME = "direction";
    static final private String DISTANCES_PROPERTY_NAME = "distances";
    static final private String BIKE_TYPE_PROPERTY_NAME = "bikeType";
    static final private String AVERAGES_SPEED_PROPERTY_NAME = "averageSpeed";
    static final private String VERTICAL_GAIN_PROPERTY_NAME = "verticalGain";
    static final private String BIKE_PROFILE_PROPERTY_NAME = "profile";
    static final private String BIKE_STATIONS_PROPERTY_NAME = "bikeStations";
    static final private String ELEVATIONS_PROPERTY_NAME = "elevations";
    static final private String INSTRUCTIONS_PROPERTY_NAME = "instructions";
}
