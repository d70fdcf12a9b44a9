/*
 * Converts a Waypoint to and from a JSON object holding title, latitude and longitude. Reading
 * accepts missing keys, which keep their constructor defaults, and skips extra keys. Writing
 * always emits all three keys.
 */
package fr.nornetor.core.itinerary.webservices.adapters;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import fr.nornetor.core.common.webservices.adapters.GsonTypeAdapterUtils;
import fr.nornetor.core.engine.Waypoint;

import java.io.IOException;

public class WaypointGsonAdapter extends TypeAdapter<Waypoint> {
		
	/**
	 * Created on the first getInstance call and then shared by every caller.
	 */
	private static WaypointGsonAdapter instance = null;
	
	
	
	public static WaypointGsonAdapter getInstance() {		
		if(instance == null) {
			instance = new WaypointGsonAdapter();
		}
		
		return instance;
	}
	
	
	@Override
	public Waypoint read(JsonReader reader) throws IOException {
		
		// A JSON null consumes the token and gives null, the counterpart of write emitting null
		// for a null waypoint.
		if(reader.peek() == JsonToken.NULL) {
			reader.skipValue();
			return null;
		}
		
		Waypoint waypoint = new Waypoint();
		
		reader.beginObject();
		while(reader.hasNext()) {
			
			String name = reader.nextName();
			
			switch(name) {
			case "title":
				waypoint.title = GsonTypeAdapterUtils.getString(reader);
				break;
			case "latitude":
				waypoint.latitude = GsonTypeAdapterUtils.getDouble(reader);
				break;
			case "longitude":
				waypoint.longitude = GsonTypeAdapterUtils.getDouble(reader);
				break;				
			// Unknown keys are skipped, nested values included, so the reader stays on the next
			// name.
			default:
				reader.skipValue();
				break;
			}
			
		}		
		reader.endObject();
			
		return waypoint;
	}

	@Override
	public void write(JsonWriter writer, Waypoint waypoint) throws IOException {
		
		// A null waypoint is written as a JSON null rather than an object.
		if(waypoint == null) {
			writer.nullValue();
		    return;
		}
			
		//Debut de la construction du json
		writer.beginObject();
				
		writer.name("title").value(waypoint.title);
		// The coordinates go through JsonWriter.value(double), which in Gson rejects NaN or
		// infinite values unless the writer is lenient.
		writer.name("latitude").value(waypoint.latitude);
		writer.name("longitude").value(waypoint.longitude);
		

		//Fin de la construction du json
		writer.endObject();
	}
}
