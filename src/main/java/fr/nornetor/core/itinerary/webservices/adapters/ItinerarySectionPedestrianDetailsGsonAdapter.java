/*
 * Builds an ItinerarySectionPedestrianDetails from one JSON object. Integers and strings are read
 * through GsonTypeAdapterUtils, while distances, elevations and instructions are passed to their
 * own adapters, taken once from the static fields. Keys not listed are skipped, and any field
 * whose key is missing keeps its default from the constructor.
 */
package fr.nornetor.core.itinerary.webservices.adapters;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import fr.nornetor.core.common.webservices.adapters.GsonTypeAdapterUtils;
import fr.nornetor.core.itinerary.ItinerarySectionPedestrianDetails;

import java.io.IOException;

public class ItinerarySectionPedestrianDetailsGsonAdapter extends TypeAdapter<ItinerarySectionPedestrianDetails>{

	
	
	
	/**
	 * Created on the first getInstance call and then shared by every caller.
	 */
	private static ItinerarySectionPedestrianDetailsGsonAdapter instance = null;
	
	private static RoadTypeDistancesGsonAdapter roadTypeDistancesGsonAdapter = RoadTypeDistancesGsonAdapter.getInstance();
	private static ItineraryElevationListGsonAdapter itineraryElevationListGsonAdapter = ItineraryElevationListGsonAdapter.getInstance();
	private static ItineraryInstructionListGsonAdapter itineraryInstructionListGsonAdapter = ItineraryInstructionListGsonAdapter.getInstance();	
	
	
	
	public static ItinerarySectionPedestrianDetailsGsonAdapter getInstance() {		
		if(instance == null) {
			instance = new ItinerarySectionPedestrianDetailsGsonAdapter();
		}
		
		return instance;
	}
	
	
	
	@Override
	public ItinerarySectionPedestrianDetails read(JsonReader reader) throws IOException {
		// A JSON null consumes the token and gives null rather than an empty details object.
		if(reader.peek() == JsonToken.NULL) {
			reader.skipValue();
			return null;
		}
		ItinerarySectionPedestrianDetails details = new ItinerarySectionPedestrianDetails();
		reader.beginObject();
		while(reader.hasNext()) {
			String name = reader.nextName();	    	
	    	switch(name) {	    	
	    	case "direction":
	    		// The JSON key "direction" fills the summary field.
	    		details.summary = GsonTypeAdapterUtils.getString(reader);
	    		break;	    
	    	case "distances":	    		
	    		details.distances = roadTypeDistancesGsonAdapter.read(reader);
	    		break;
	    	case "averageSpeed":	    		
	    		details.averageSpeed = GsonTypeAdapterUtils.getInt(reader);
	    		break;
	    	case "verticalGain":	    		
	    	    details.verticalGain = GsonTypeAdapterUtils.getInt(reader);
	    		break;
	    	case "elevations":
	    		details.elevations = itineraryElevationListGsonAdapter.read(reader);
	    		break;
	    	case "instructions":
	    		details.instructions = itineraryInstructionListGsonAdapter.read(reader);
	    		break;
	    	// skipValue also consumes nested objects and arrays, so unknown keys of any shape
	    	// leave the reader on the next name.
	    	default:
	    		reader.skipValue();
	    		break;
	    	}
    	}
	    reader.endObject();
		
		return details;
	}

	@Override
	public void write(JsonWriter writer, ItinerarySectionPedestrianDetails value) throws IOException {
		throw new RuntimeException("Not implemented yet !");

	}

}
