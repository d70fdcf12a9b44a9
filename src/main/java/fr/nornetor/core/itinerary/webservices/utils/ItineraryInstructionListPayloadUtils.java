package fr.nornetor.core.itinerary.webservices.utils;

import fr.nornetor.core.itinerary.ItineraryInstruction;
import fr.nornetor.core.itinerary.ItinerarySection;
import fr.nornetor.core.itinerary.utils.ItineraryInstructionCardinalDirectionUtils;
import fr.nornetor.core.itinerary.utils.ItineraryInstructionRoadTypeUtils;
import fr.nornetor.core.itinerary.utils.ItineraryInstructionTypeUtils;
import fr.nornetor.core.utils.Strings;

import java.util.ArrayList;
import java.util.List;

public class ItineraryInstructionListPayloadUtils {


	/*
	 *
	 * SERIALIZED FORM
	 *
	 * [                                                                                     : start : instructions section
	 * "Type", "Road", "DistToNextInst", "RoadType", "Geom", "IndexInGeom", "CardinalDirection", "Cities"  : start : header
	 * ["TURN_LEFT", "Rue de Rivoli", 486, "PEDESTRIAN_ROAD", 1, 64, "North", ""],                            : item
	 * ["CONTINUE_FORWARD", "Rue de Rivoli", 345, "PEDESTRIAN_ROAD", 1, 65, "North", ""],                    : item
	 * ... (X items)
	 * ["KEEP_LEFT_OR_FORWARD", "Rue de Rivoli", 238, "PEDESTRIAN_ROAD", 1, 70, "North", ""],                : item
	 * ["CONTINUE_FORWARD", "Rue de Rivoli", 501, "ROAD_PROVIDER", 1, 74, "North", "Paris"],                 : item
	 * ["REACHED_YOUR_DESTINATION", "", 0, "PEDESTRIAN_ROAD", 1, 75, "North", "Paris"],                      : item
	 * ]                                                                                                      : end : instructions section
	 *
	 */

	public static List<ItineraryInstruction> parse(String[][] serializedForm, ItinerarySection section) {
		
		List<ItineraryInstruction> result = new ArrayList<ItineraryInstruction>();
		// A null payload gives an empty list and never null.
		if (serializedForm == null) {
			return result;
		}
		
		// Create instructions
		for (int i = 1; i < serializedForm.length; i++) {
			
			// Row 0 is the header, so parsing starts at row 1 and each instruction index is its
			// row number minus one.
			String[] nodeList = serializedForm[i];
			int index = 0;
			
			// Create instruction
			
			ItineraryInstruction it = new ItineraryInstruction();
			it.index = i-1;
			it.section = section;
			
			
			// Type
			
			try {
				it.type = ( ItineraryInstructionTypeUtils.fromString( nodeList[index++]) );
			} catch (Exception e) {
				it.type = "UNKNOWN";
			}
			
			
			// Road name
			
			it.roadName = nodeList[index++];
			
			
		    // DistToNextInst
		    
		    String val = (nodeList[index] != null)?nodeList[index]:"0";
		    index++;
		    
			// A null distance counts as 0, but a non-numeric one throws NumberFormatException out
			// of parse.
			it.distanceToNextInstruction = Integer.parseInt(val);
		   
			
			// RoadType
		    try {
		    	String valRoad = nodeList[index++];
				it.roadType = ( ItineraryInstructionRoadTypeUtils.fromString(valRoad));
			} catch (Exception e) {
				it.roadType  = "NONE";
			}
		    
		    
			// IndexInGeom
		    index++;
		    // The first increment skips the "Geom" column, so this reads column 5, "IndexInGeom".
		    String val2 = (nodeList[index] != null)?nodeList[index]:"0";
		    index++;
		    
		    it.indexInGeometry = Integer.parseInt( val2);
		    
		    
			// CardinalDirection
		    
		    try {
		    	String valCard = nodeList[index++];
				it.cardinalDirection = ( ItineraryInstructionCardinalDirectionUtils.fromString(valCard));
			} catch (Exception e) {
				it.cardinalDirection = "North";
			}
		    
		    
		    // Cities
		    
		    it.cityNames = new ArrayList<String>();
		    // Cities is the optional eighth column, and rows with 7 entries give no city names.
		    String cities = (nodeList.length >= 8)?nodeList[index++]:null; // rows may have fewer than 8 entries
		    if (!Strings.isNullOrEmpty(cities)) {
		    
		    	// City names are separated by ';', and empty names from ";;" or a trailing ';' are
		    	// dropped.
		    	String[] cityLine = cities.split(";");
		    	for (String cityName : cityLine) {
		    		
		    		if (!Strings.isNullOrEmpty(cityName)) {
		    			it.cityNames.add(cityName);
		    		}
		    	}
		    }
			
			
			
			result.add(it);
		}
		
		
		// Compute distances from previous instructions
		
		for (int i= 0; i < result.size(); i++) {
			if (i == 0) {
				result.get(i).distanceFromPreviousInstruction=0;
			}
			else {
				// Each instruction's distance from the previous one is the previous instruction's
				// distance to next, so the first one is always 0.
				result.get(i).distanceFromPreviousInstruction= result.get(i-1).distanceToNextInstruction;
			}
		}
		
		if (result.isEmpty()) {
			return result;
		}
		
		
		// Check if final instruction has road name
		
		ItineraryInstruction lastInstruction = result.get(result.size()-1);
		// A final destination row usually has an empty road name, as in the sample, so it takes
		// the name of the instruction before it.
		if (Strings.isNullOrEmpty(lastInstruction.roadName)
			&& lastInstruction.type.equals("REACHED_YOUR_DESTINATION")
			&& result.size() > 1) {
			
			lastInstruction.roadName = (result.get(result.size()-2).roadName);
		}
		
		
		return result;

	}


}
