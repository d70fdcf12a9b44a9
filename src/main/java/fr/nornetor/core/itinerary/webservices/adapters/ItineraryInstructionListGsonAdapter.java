package fr.nornetor.core.itinerary.webservices.adapters;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import fr.nornetor.core.common.webservices.adapters.GsonTypeAdapterUtils;
import fr.nornetor.core.itinerary.ItineraryInstruction;
import fr.nornetor.core.itinerary.webservices.utils.ItineraryInstructionListPayloadUtils;

import java.io.IOException;
import java.util.List;

/**
 * Reads the instructions of a section, sent as an array of rows after a header row (see
 * {@link ItineraryInstructionListPayloadUtils}). The section is linked by the section adapter.
 */
public class ItineraryInstructionListGsonAdapter extends TypeAdapter<List<ItineraryInstruction>> {

    /**
     * Holds no state, so one instance serves every read.
     */
    private static ItineraryInstructionListGsonAdapter instance = null;

    public static ItineraryInstructionListGsonAdapter getInstance() {
        if (instance == null) {
            instance = new ItineraryInstructionListGsonAdapter();
        }
        return instance;
    }

    @Override
    public List<ItineraryInstruction> read(JsonReader reader) throws IOException {
        // The rows are read as strings, header row first; parse gets no section, so each
        // instruction's section stays null here.
        return ItineraryInstructionListPayloadUtils.parse(GsonTypeAdapterUtils.getStringArrayArray(reader), null);
    }

    @Override
    public void write(JsonWriter writer, List<ItineraryInstruction> value) throws IOException {
        throw new RuntimeException("Not implemented yet !");
    }
}
