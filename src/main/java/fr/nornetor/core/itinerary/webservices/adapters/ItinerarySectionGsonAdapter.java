/*
 * Builds an ItinerarySection from one JSON object. Nested waypoints, bike details and e-bike
 * energies go to the adapters held in the static fields. Scalar values are read through
 * GsonTypeAdapterUtils. Some fields depend on keys that may come in any order, so they are
 * finished only after the whole object is read: bounds come from the decoded geometry, a
 * PEDESTRIAN section has its bike details moved into pedestrian details, and an empty bike-sharing
 * name gets a default.
 */
package fr.nornetor.core.itinerary.webservices.adapters;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import fr.nornetor.core.common.webservices.adapters.GsonTypeAdapterUtils;
import fr.nornetor.core.common.webservices.payloads.DatePayload;
import fr.nornetor.core.engine.Bounds;
import fr.nornetor.core.itinerary.ItineraryElevation;
import fr.nornetor.core.itinerary.ItineraryInstruction;
import fr.nornetor.core.itinerary.ItinerarySection;
import fr.nornetor.core.itinerary.ItinerarySectionPedestrianDetails;
import fr.nornetor.core.itinerary.webservices.utils.PolylineUtils;
import fr.nornetor.core.utils.Strings;

import java.io.IOException;
import java.util.Iterator;

public class ItinerarySectionGsonAdapter extends TypeAdapter<ItinerarySection>{
	
	/**
	 * Created on the first getInstance call and then shared by every caller.
	 */
	private static ItinerarySectionGsonAdapter instance = null;
	
	/**
	 * Child adapters are fetched once when the class initialises and reused for each nested value.
	 */
	private static WaypointListGsonAdapter waypointListGsonAdapter = WaypointListGsonAdapter.getInstance();
	private static ItineraryEBikeEnergiesGsonAdapter itineraryEBikeEnergiesGsonAdapter = ItineraryEBikeEnergiesGsonAdapter.getInstance();
	private static ItinerarySectionBikeDetailsGsonAdapter itinerarySectionBikeDetailsGsonAdapter = ItinerarySectionBikeDetailsGsonAdapter.getInstance();
	private static ItinerarySectionPedestrianDetailsGsonAdapter itinerarySectionPedestrianDetailsGsonAdapter = ItinerarySectionPedestrianDetailsGsonAdapter.getInstance();
	
	public static ItinerarySectionGsonAdapter getInstance() {		
		if(instance == null) {
			instance = new ItinerarySectionGsonAdapter();
		}
		
		return instance;
	}
	
	@Override
	public ItinerarySection read(JsonReader reader) throws IOException {	
		// A JSON null consumes the token and gives null rather than an empty section.
		if (reader.peek() == JsonToken.NULL) {
		      reader.skipValue();
		      return null;
		}
		
		ItinerarySection section = new ItinerarySection();
		
		reader.beginObject();
	    while(reader.hasNext()) {
	    	
	    	String name = reader.nextName();	    	
	    	// Keys not listed fall to default and are skipped, so the reader stays on the next
	    	// name.
	    	switch(name) {	    	
	    	case "transportMode":
	    		section.transportMode = GsonTypeAdapterUtils.getString(reader);
	    		break;
	    	case "estimatedDatetimeOfArrival":
	    		// The JSON key "estimatedDatetimeOfArrival" fills estimatedDateOfArrival, and the
	    		// departure key below works the same way.
	    		section.estimatedDateOfArrival = DatePayload.toDate(GsonTypeAdapterUtils.getString(reader));
	    		break;
	    	case "estimatedDatetimeOfDeparture":
	    		section.estimatedDateOfDeparture = DatePayload.toDate(GsonTypeAdapterUtils.getString(reader));
	    		break;
	    	case "duration":
	    		section.duration = GsonTypeAdapterUtils.getInt(reader);
	    		break;	    	
	    	case "geometry":	    		
	    		String geometry = GsonTypeAdapterUtils.getString(reader);
	    		// The encoded polyline string becomes the geometry here, and bounds are derived
	    		// from it only after the loop.
	    		section.geometry = PolylineUtils.decode(geometry);
	    		break;
	    	case "waypoints":
	    		section.waypoints = waypointListGsonAdapter.read(reader);
	    		break;
	    	case "waypointsIndices":
	    		// The JSON key "waypointsIndices" fills indicesOfWaypointsInGeometry.
	    		section.indicesOfWaypointsInGeometry = GsonTypeAdapterUtils.getIntArray(reader);
	    		break;
	    	case "details":
	    		// "details" is always read with the bike-details adapter, even for walking,
	    		// because transportMode may not be known yet; the pedestrian conversion waits
	    		// until after the loop.
	    		section.bikeDetails = itinerarySectionBikeDetailsGsonAdapter.read(reader);	    		
	    		// The station name is copied only when it is non-empty, so the default set at the
	    		// end still applies otherwise.
	    		if (section.bikeDetails != null && section.bikeDetails.bikeStations != null && !Strings.isNullOrEmpty(section.bikeDetails.bikeStations.bikeSharingSystemName)) {
	    			section.bikeSharingSystemName = section.bikeDetails.bikeStations.bikeSharingSystemName;
	    		}
	    		
	    		if (section.bikeDetails != null && section.bikeDetails.elevations != null) {
	    			for (ItineraryElevation elevation : section.bikeDetails.elevations) {
	    				// Elevations and instructions each get a link back to their owning
	    				// section, and because pedestrianDetails later reuses these same objects,
	    				// the links stay valid after conversion.
	    				elevation.section = section;
	    			}
	    		}
	    		
	    		if (section.bikeDetails != null && section.bikeDetails.instructions != null) {
	    			for (ItineraryInstruction instruction : section.bikeDetails.instructions) {
	    				instruction.section = section;
	    			}
	    		}
	    		
	    		break;	    	
	    	case "eBikeDetails":
	    		section.eBikeEnergies = itineraryEBikeEnergiesGsonAdapter.read(reader);
	    		break;	    	
	    	default:
	    		reader.skipValue();
	    		break;
	    	}
    	}
	    reader.endObject();
	    
	    // Without geometry, no Bounds is built and section.bounds keeps whatever new
	    // ItinerarySection() set.
	    if (section.geometry != null) {
	        section.bounds = new Bounds(section.geometry);
	    }
	    
	    // The fields are copied by reference and bikeDetails is then cleared, so a walking section
	    // exposes only pedestrianDetails.
	    if ("PEDESTRIAN".equals(section.transportMode) && section.bikeDetails != null) {
	    	section.pedestrianDetails = new ItinerarySectionPedestrianDetails();
	    	section.pedestrianDetails.instructions = section.bikeDetails.instructions;
	    	section.pedestrianDetails.elevations = section.bikeDetails.elevations;
	    	section.pedestrianDetails.distances = section.bikeDetails.distances;
	    	section.pedestrianDetails.averageSpeed = section.bikeDetails.averageSpeed;
	    	section.pedestrianDetails.summary = section.bikeDetails.summary;
	    	section.pedestrianDetails.verticalGain = section.bikeDetails.verticalGain;
	    	section.bikeDetails = null;
	    }
	    
	    // Default name when the bike stations gave none
	    if (Strings.isNullOrEmpty(section.bikeSharingSystemName)) {
	    	// This runs for every section whatever its mode, so a pedestrian section with no
	    	// stations also ends up with this name.
	    	section.bikeSharingSystemName = "vélo en libre service";
	    }
	    
		return section;
	}

	@Override
	public void write(JsonWriter writer, ItinerarySection value) throws IOException {
		throw new RuntimeException("Not implemented yet !");
	}

}
