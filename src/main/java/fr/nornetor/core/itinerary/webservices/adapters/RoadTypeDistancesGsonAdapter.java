/*
 * Builds a RoadTypeDistances from one JSON object, reading discouragedRoads, normalRoads,
 * recommendedRoads and total as integers. The value of total is taken as given and is not computed
 * from the three categories. Other keys are skipped.
 */
package fr.nornetor.core.itinerary.webservices.adapters;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import fr.nornetor.core.common.webservices.adapters.GsonTypeAdapterUtils;
import fr.nornetor.core.itinerary.RoadTypeDistances;

import java.io.IOException;

public class RoadTypeDistancesGsonAdapter extends TypeAdapter<RoadTypeDistances>{
	
	/**
	 * Created on the first getInstance call and then shared by every caller.
	 */
	private static RoadTypeDistancesGsonAdapter instance = null;
	
	public static RoadTypeDistancesGsonAdapter getInstance() {		
		if(instance == null) {
			instance = new RoadTypeDistancesGsonAdapter();
		}
		
		return instance;
	}
	
	
	@Override
	public RoadTypeDistances read(JsonReader reader) throws IOException {		
		
		// A JSON null consumes the token and gives null rather than an object with all distances
		// at their defaults.
		if(reader.peek() == JsonToken.NULL) {
			reader.skipValue();
			return null;
		}
		
		RoadTypeDistances distances = new RoadTypeDistances();
		
		
		reader.beginObject();
			
		while(reader.hasNext()) {
			
			String name = reader.nextName();
			
			switch(name) {
				
			case "discouragedRoads":
				distances.discouragedRoads = GsonTypeAdapterUtils.getInt(reader);
				break;
				
			case "normalRoads":
				distances.normalRoads = GsonTypeAdapterUtils.getInt(reader);
				break;
				
			case "recommendedRoads":
				distances.recommendedRoads = GsonTypeAdapterUtils.getInt(reader);
				break;
				
			case "total":
				distances.total = GsonTypeAdapterUtils.getInt(reader);
				break;
			
			// skipValue also consumes nested values, so unknown keys of any shape leave the reader
			// on the next name.
			default:
				reader.skipValue();
				break;
			}
			
		}
		
		reader.endObject();
		
		return distances;
	}

	@Override
	public void write(JsonWriter writer, RoadTypeDistances value) throws IOException {
		throw new IOException("Not implemented yet !");
	}
		
}
